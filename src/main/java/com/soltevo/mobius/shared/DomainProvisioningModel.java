/*
 * Holds the settings for provisioning NFS-style storage domains on a controller: target aggregate,
 * domain name and size, thin provisioning, autogrow limits, how many domains to create and their
 * names, the mount host and the data center. Field-level javax.validation constraints and the
 * class-level custom validators check these values, and each *_KEY constant spells the name of the
 * field it follows. The copy constructor, equals and getSummary each read the fields one by one,
 * so a new field has to be added to each of them by hand. getSummary turns the model into
 * localized label/value rows, filling most values only once a controller is set.
 */
package com.soltevo.mobius.shared;

import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.wizard.SummaryItem;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.data.HostDto;
import com.soltevo.mobius.shared.validation.ControllerNetworks;
import com.soltevo.mobius.shared.validation.MultipleStorageDomains;
import com.soltevo.mobius.shared.validation.NFSAvailable;
import com.soltevo.mobius.shared.validation.StorageDomainGrowSizes;
import com.soltevo.mobius.shared.validation.StorageDomainName;
import com.soltevo.mobius.shared.validation.StorageDomainSize;
import com.soltevo.mobius.shared.volume.StorageDomainType;
import com.soltevo.mobius.shared.volume.VolumeMaximumManager;
import com.soltevo.offtap.data.NtapAggregate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

@StorageDomainName @StorageDomainSize
@StorageDomainGrowSizes @MultipleStorageDomains @NFSAvailable
@ControllerNetworks
public class DomainProvisioningModel extends ControllerModel implements
		Serializable, Summarizable
{
	private static final long serialVersionUID = -8126059292803002627L;

	/**
	 * 14 × 1024 × 1024 × 1024 = 15,032,385,536. The L suffixes keep the multiplication in long
	 * arithmetic, since the product is far above the int maximum of about 2.1 billion.
	 */
	public static final long MAX_AUTOGROW_INCREMENT = 14L * 1024L * 1024L * 1024L;
	public static final int MAX_DOMAIN_NAME_SIZE = 50;
	/**
	 * Sizes are stored after conversion through ByteConverter.fromGB, and getSummary converts them
	 * back with ByteConverter.toUnit for display in the chosen unit.
	 */
	public static final long DEFAULT_DOMAIN_SIZE = ByteConverter.fromGB(10);
	public static final long DEFAULT_AUTOGROW_INCREMENT = ByteConverter.fromGB(1);
	public static final long DEFAULT_MAXGROW_SIZE = ByteConverter.fromGB(10);

	public static final int DEFAULT_STORAGE_DOMAIN_COUNT = 1;

	public static final String DOMAIN_NAME_PATTERN = "([A-Za-z])([A-Za-z0-9_])*";

    @NotNull(message="{noAggregate}")
	private NtapAggregate aggregate;
    /**
     * Keep each key equal to its field's name when renaming a field.
     */
    public static final String AGGREGATE_ID_KEY = "aggregate";

    @Min(value=1, message="{minDomainSize}")
    @NotNull(message="{invalidWholeNumber}")
	private Long domainSize = DEFAULT_DOMAIN_SIZE;
    public static final String DOMAIN_SIZE_KEY = "domainSize";

    @NotEmpty(message="{noDomainName}")
    @Size(max=MAX_DOMAIN_NAME_SIZE, message="{maxDomainNameSize}")
    @Pattern(regexp=DOMAIN_NAME_PATTERN, message="{invalidDomainName}")
	private String domainName = "newDomain";
    public static final String DOMAIN_NAME_KEY = "domainName";

	private boolean thinProvision;
	public static final String THIN_PROVISION_KEY = "thinProvision";

    /**
     * When false, the grow increment and max grow size are still validated, but they are left out
     * of the summary.
     */
    private boolean autoGrow = false;
    public static final String AUTO_GROW_KEY = "autoGrow";

    /**
     * Unlike domainSize, zero is allowed here and for growIncrement.
     */
    @Min(0)
	@NotNull(message="{invalidWholeNumber}")
    private Long maxGrowSize = DEFAULT_MAXGROW_SIZE;
    public static final String MAX_GROW_SIZE_KEY = "maxGrowSize";

    @Min(0)
    @NotNull(message="{invalidWholeNumber}")
    private Long growIncrement = DEFAULT_AUTOGROW_INCREMENT;
    public static final String GROW_INCREMENT_KEY = "growIncrement";

    @Min(value=1, message="{minStorageDomainCount}")
    private int storageDomainCount = DEFAULT_STORAGE_DOMAIN_COUNT;
    public static final String STORAGE_DOMAIN_COUNT_KEY = "storageDomainCount";

    /**
     * Read and written through the overloaded shouldSetStorageDomainNames pair rather than a
     * get/set pair.
     */
    private boolean setStorageDomainNames;
    public static final String SET_STORAGE_DOMAIN_NAMES_KEY = "setStorageDomainNames";

    @NotNull(message="{noMountHost}")
    private HostDto host;
    public static final String HOST_KEY = "host";

    @NotNull(message="{noDataCenter}")
    private DataCenterDto dataCenter;
    public static final String DATA_CENTER_KEY = "dataCenter";

	/**
	 * Serialized and copied as a fresh list by the copy constructor. existingStorageDomainNames,
	 * by contrast, is transient, is not copied, and is not compared in equals.
	 */
	private List<String> storageDomainNames;
    private transient List<String> existingStorageDomainNames;

    /**
     * Neither copied by the copy constructor nor compared in equals.
     */
    private String rhevEngineHost;

	// provisioning defaults
	private transient ByteConverter.Unit unit = ByteConverter.Unit.GB;
    private ControllerProtocol protocol = ControllerProtocol.NFS;
    /**
     * After Java deserialization, transient fields such as unit, this manager and preferences are
     * null, because field initializers do not run for the deserialized class.
     */
    private transient VolumeMaximumManager volumeMaximumManager = new VolumeMaximumManager();
	/**
	 * setDomainType refuses null, and getSummary calls getName on this value whenever a controller
	 * is set.
	 */
	private StorageDomainType domainType = StorageDomainType.data;

	private transient UserPreferences preferences;

	/**
	 * Leaves every field at its initializer: a 10 GB domain named newDomain, a count of 1, NFS and
	 * GB.
	 */
	public DomainProvisioningModel()
	{
		// uses default values
	}
	
	/**
	 * Copy constructor that does not deep copy.
	 * @param other
	 */
	public DomainProvisioningModel(DomainProvisioningModel other)
	{
		// Passes other to the ControllerModel copy constructor before copying this class's fields.
		super(other);
		// Object fields are shared, not cloned. Aggregate, host, data center, volume maximum
		// manager and preferences are the same instances in both models, so mutating one through
		// either model shows in the other.
		aggregate = other.aggregate;
		domainSize = other.domainSize;
		domainName = other.domainName;
		thinProvision = other.thinProvision;
		autoGrow = other.autoGrow;
		maxGrowSize = other.maxGrowSize;
		growIncrement = other.growIncrement;
		storageDomainCount = other.storageDomainCount;
		setStorageDomainNames = other.setStorageDomainNames;
		host = other.host;
		dataCenter = other.dataCenter;
		
		// Only this list is rebuilt, so adding or removing names on the copy leaves the source's
		// list untouched. A null list stays null.
		if (other.storageDomainNames != null) {
			storageDomainNames = new ArrayList<String>(other.storageDomainNames);
		}
		
		// existingStorageDomainNames and rhevEngineHost are not copied and stay null in the new
		// model.
		unit = other.unit;
		protocol = other.protocol;
		volumeMaximumManager = other.volumeMaximumManager;
		domainType = other.domainType;
		preferences = other.preferences;
	}
	
    public Long getDomainSize()
    {
        return domainSize;
    }
    
    public void setDomainSize(Long domainSize)
    {
        this.domainSize = domainSize;
    }
    
    public String getDomainName()
    {
        return domainName;
    }
    
    public void setDomainName(String domainName)
    {
        this.domainName = domainName;
    }
    
    public boolean isThinProvision()
    {
        return thinProvision;
    }
    
    public void setThinProvision(boolean thinProvision)
    {
        this.thinProvision = thinProvision;
    }
    
    public boolean isAutoGrow()
    {
        return autoGrow;
    }
    
    public void setAutoGrow(boolean autoGrow)
    {
        this.autoGrow = autoGrow;
    }
    
    public Long getGrowIncrement()
    {
        return growIncrement;
    }
    
    public void setGrowIncrement(Long growIncrement)
    {
        this.growIncrement = growIncrement;
    }
  
    public NtapAggregate getAggregate()
    {
        return aggregate;
    }
    
    public void setAggregate(NtapAggregate aggregate)
    {
        this.aggregate = aggregate;
    }
  
    public Long getMaxGrowSize()
    {
        return maxGrowSize;
    }
    
    public void setMaxGrowSize(Long maxGrowSize)
    {
        this.maxGrowSize = maxGrowSize;
    }
    
    public StorageDomainType getDomainType()
    {
    	return domainType;
    }
    
    public void setDomainType(StorageDomainType type)
    {
    	// Rejecting null here keeps getDomainType non-null for equals and getSummary.
    	if ( type == null ) {
    		throw new IllegalArgumentException("Storage Domain Type cannot be set to null.");
    	}
    	domainType = type;
    }
    
    public DataCenterDto getDataCenter()
    {
        return dataCenter;
    }
    
    public void setDataCenter(DataCenterDto dataCenter)
    {
        this.dataCenter = dataCenter;
    }
    
    public HostDto getHost()
    {
        return host;
    }
    
    public void setHost(HostDto host)
    {
        this.host = host;
    }
    
	public ByteConverter.Unit getUnit()
	{
		return unit;
	}

	public void setUnit(ByteConverter.Unit unit)
	{
		this.unit = unit;
	}

	public ControllerProtocol getProtocol()
	{
		return protocol;
	}

	public void setProtocol(ControllerProtocol protocol)
	{
		this.protocol = protocol;
	}

	public String getRhevEngineHost()
	{
		return rhevEngineHost;
	}

	public void setRhevEngineHost(String rhevEngineHost)
	{
		this.rhevEngineHost = rhevEngineHost;
	}

	public VolumeMaximumManager getVolumeMaximumManager()
	{
		return volumeMaximumManager;
	}

	public void setVolumeMaximumManager(
			VolumeMaximumManager volumeMaximumManager)
	{
		this.volumeMaximumManager = volumeMaximumManager;
	}

	public int getStorageDomainCount()
	{
		return this.storageDomainCount;
	}


	public void setStorageDomainCount(int storageDomainCount)
	{
		this.storageDomainCount = storageDomainCount;
	}

	public boolean shouldSetStorageDomainNames()
	{
		return this.setStorageDomainNames;
	}

	public void shouldSetStorageDomainNames(boolean shouldSetStorageDomainNames)
	{
		this.setStorageDomainNames = shouldSetStorageDomainNames;
	}

	/**
	 * Returns the model's own list, so changes made by the caller change the model.
	 */
	public List<String> getStorageDomainNames()
	{
		return this.storageDomainNames;
	}

    public List<String> getExistingStorageDomainNames()
    {
        return this.existingStorageDomainNames;
    }

    public void setExistingStorageDomainNames(List<String> existingStorageDomainNames)
    {
        this.existingStorageDomainNames = existingStorageDomainNames;
    }

	/**
	 * Keeps the caller's list itself rather than a copy.
	 */
	public void setStorageDomainNames(List<String> storageDomainNames)
	{
		this.storageDomainNames = storageDomainNames;
	}

    public UserPreferences getPreferences()
    {
        return preferences;
    }

    public void setPreferences(UserPreferences preferences)
    {
        this.preferences = preferences;
    }

	@Override
	public boolean equals(Object obj)
	{
		// Requires ControllerModel's equality as well as matching fields here, and also accepts
		// subclasses of this model.
		if (obj instanceof DomainProvisioningModel && super.equals(obj))
		{
			DomainProvisioningModel otherModel = (DomainProvisioningModel) obj;

			// Object-valued fields are compared null-safely through eq. Storage domain names
			// compare with List.equals, so the same names in a different order are not equal.
			if (eq(otherModel.aggregate, aggregate)
				&& eq(otherModel.domainName, domainName)
				&& eq(otherModel.host, host)
				&& eq(otherModel.dataCenter, dataCenter)
				&& eq(otherModel.storageDomainNames, storageDomainNames)
				&& eq(otherModel.volumeMaximumManager, volumeMaximumManager) 
				&& eq(otherModel.preferences, preferences))
			{
				// Primitives and enums are compared with ==, which for enum constants is value
				// equality.
				return otherModel.autoGrow == autoGrow
					&& otherModel.thinProvision == thinProvision
					&& eq(otherModel.domainSize, domainSize)
					&& eq(otherModel.growIncrement, growIncrement)
					&& eq(otherModel.maxGrowSize, maxGrowSize)
					&& otherModel.storageDomainCount == storageDomainCount
					&& otherModel.setStorageDomainNames == setStorageDomainNames
					&& otherModel.unit == unit
					&& otherModel.protocol == protocol
					&& otherModel.domainType == domainType;
			}
			else return false;
		}
		else return false;
	}

	/**
	 * Null-safe equality. eq(null, null) is true, eq(null, "a") is false, and eq("a", null)
	 * reaches "a".equals(null), which is false.
	 */
	private boolean eq(Object one, Object two)
	{
		if (one == null)
		{
			if (two != null)
				return false;
		}
		else if (!one.equals(two))
			return false;
		return true;
	}

    @Override
    public int hashCode() 
    {
    	// Depends only on domainName, which equals also requires to match, so equal models always
    	// share a hash. A null name yields 32; otherwise the result is the name's hash plus 32.
    	if (domainName == null) return 32;
        return domainName.hashCode() + 32;
    }

	public List<SummaryItem> getSummary(MobiusConstants constants)
    {
        // Rows are added in a fixed display order with labels only. Their values are filled
        // further down, once the needed data is known.
        List<SummaryItem> summary = new ArrayList<SummaryItem>();
        
        SummaryItem destinationItem = new SummaryItem(constants.dpwSummaryProvisioningDestination());
        summary.add(destinationItem);

        SummaryItem targetControllerItem = new SummaryItem(constants.dpwSummaryTargetController());
        summary.add(targetControllerItem);

        if (getVController() != null)
        {
	        // In cluster mode the label is the vServer text, otherwise the vFiler text. The row
	        // appears only when a vController is set.
	        String vcontrollerProp = getVController().isClusterMode()
	        	? constants.wizVServer() : constants.wizVFiler();

        	SummaryItem targetVControllerItem = new SummaryItem(vcontrollerProp, getVController().getName());
	        summary.add(targetVControllerItem);
        }

        SummaryItem dataCenterItem = new SummaryItem(constants.dpwSummaryDataCenter());
        summary.add(dataCenterItem);
        
        SummaryItem hostItem = new SummaryItem(constants.dpwSummaryHost());
        summary.add(hostItem);
        
        // The value is the literal NFS, not taken from the protocol field.
        SummaryItem domainTypeItem = new SummaryItem(constants.dpwSummaryDomainType(), "NFS");
        summary.add(domainTypeItem);
        
        SummaryItem domainFunctionItem = new SummaryItem(constants.dpwSummaryDomainFunction());
        summary.add(domainFunctionItem);
        
        SummaryItem domainNameItem = new SummaryItem(constants.dpwSummaryDomainName());
        summary.add(domainNameItem);
        
        SummaryItem domainSizeItem = new SummaryItem(constants.dpwSummaryDomainSize());
        summary.add(domainSizeItem);
        
        SummaryItem aggregateItem = new SummaryItem(constants.dpwSummaryAggregate());
        summary.add(aggregateItem);
        
        SummaryItem thinProvisionItem = new SummaryItem(constants.dpwSummaryThinProvision());
        summary.add(thinProvisionItem);
        
        SummaryItem autoGrowItem = new SummaryItem(constants.dpwSummaryAutoGrow());
        summary.add(autoGrowItem);
        
        // These two rows get their values immediately, even without a controller. Each value is
        // ByteConverter.toUnit of the stored amount followed by a space and the unit name.
        if (isAutoGrow())
        {
        	SummaryItem growIncrementItem = new SummaryItem(constants.dpwSummaryGrowIncrement(),
        			ByteConverter.toUnit(getGrowIncrement(), getUnit()) 
        				+ " " + getUnit().toString());
        	
        	summary.add(growIncrementItem);
        	
        	SummaryItem maxGrowItem = new SummaryItem(constants.dpwSummaryMaxDomainSize(), 
        			ByteConverter.toUnit(getMaxGrowSize(), getUnit()) 
        				+ " " + getUnit().toString());
        	
        	summary.add(maxGrowItem);
        }

        // Without a controller, every row except the vController and grow rows keeps only its
        // label.
        if (getController() != null)
        {
            destinationItem.setValue(getController().getIpAddress());
            targetControllerItem.setValue(getController().getName());

            if (getDataCenter() != null) {
            	dataCenterItem.setValue(getDataCenter().getName());
            }
            
            if (getHost() != null) {
            	hostItem.setValue(getHost().getName());
            }
            
            domainFunctionItem.setValue(getDomainType().getName());
            domainNameItem.setValue(getDomainName());
            
            // A null size shows the localized invalid text instead of a number.
            if (getDomainSize() == null) {
            	domainSizeItem.setValue(constants.invalid());
            } else {
            	domainSizeItem.setValue(ByteConverter.toUnit(getDomainSize(), getUnit()) + " " + getUnit().toString());
            }
            
            // Unlike data center and host, the aggregate is read without a null check, so an
            // aggregate must be set whenever a controller is.
            aggregateItem.setValue(getAggregate().getName());
            thinProvisionItem.setValue(isThinProvision() ? constants.yes() : constants.no());
            autoGrowItem.setValue(isAutoGrow() ? constants.yes() : constants.no());
        }

        return summary;
    }
	
    /**
     * Produces a multi-line dump with one field per line, closed by a bracket after the last
     * entry.
     */
    public String toString()
    {
    	StringBuilder builder = new StringBuilder();
    	builder.append("DomainProvisioningModel [");
    	builder.append("\n    Controller: " + getController());
    	builder.append("\n    VController: " + getVController());
    	builder.append("\n    DataCenter: " + getDataCenter());
    	builder.append("\n    Host: " + getHost());
    	builder.append("\n    Domain Name: " + getDomainName());
    	builder.append("\n    Domain Type: " + getDomainType());
    	builder.append("\n    Domain Size: " + getDomainSize());
    	builder.append("\n    Aggregate: " + getAggregate());
    	builder.append("\n    Thin Provision? " + isThinProvision());
    	builder.append("\n    Auto Grow? " + isAutoGrow());
    	// Grow values are converted to the display unit without printing the unit name, unlike the
    	// summary.
    	builder.append("\n    Grow Increment: " + ByteConverter.toUnit(getGrowIncrement(), getUnit()));
    	builder.append("\n    Max Grow Size: " + ByteConverter.toUnit(getMaxGrowSize(), getUnit()));
    	builder.append("\n    Storage Domain Count: " + getStorageDomainCount());
    	builder.append("\n    Set Storage Domain Names? " + shouldSetStorageDomainNames() + ']');
    	return builder.toString();
    }


}
