package com.soltevo.mobius.shared;

import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.client.i18n.MobiusConstants;
import com.soltevo.mobius.client.wizard.SummaryItem;
import com.soltevo.mobius.shared.data.ClusterDto;
import com.soltevo.mobius.shared.data.DataCenterDto;
import com.soltevo.mobius.shared.data.HostDto;
import com.soltevo.mobius.shared.data.ProvisioningController;
import com.soltevo.mobius.shared.data.StorageDomainDto;
import com.soltevo.mobius.shared.validation.CloneDestination;
import com.soltevo.mobius.shared.validation.CloneMemory;
import com.soltevo.mobius.shared.validation.CloneName;
import com.soltevo.mobius.shared.validation.VirtualCpuDivision;

import java.util.Arrays;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Wizard model for cloning a VM or template. The class-level constraints check the destination,
 * memory and name rules across several fields, and getSummary supplies the rows for the summary
 * page.
 */
@CloneDestination
@CloneMemory
@CloneName
public class CloningModel extends ControllerModel implements Summarizable
{
   private static final long serialVersionUID = -2134043565182185315L;

   public static final String DEFAULT_CLONE_NAME = "newClone";
   public static final String CLONE_ID_FORMAT = "$ID";
   /**
    * The CPU limits are consistent with each other: 16 sockets of 10 cores each gives 160 vCPUs.
    * Change MAX_CPUS together with the socket and core limits.
    */
   public static final int MAX_CPUS = 160;
   public static final int MAX_CPU_SOCKETS = 16;
   public static final int MAX_CPU_CORES = 10;

   /** The selected data center */
   @NotNull(message="{noDataCenter}")
   private DataCenterDto dataCenter;
   /**
    * Each KEY constant holds its field's exact name. If a field is renamed, its key must be
    * renamed to match.
    */
   public static final String DATA_CENTER_KEY = "dataCenter";

   /** The cluster on which the clone is to be created */
   @NotNull(message="{noCluster}")
   private ClusterDto cluster;
   public static final String CLUSTER_KEY = "cluster";

   /** The host on which the clone is to be created */
   private HostDto host;

   /** The number of vCPUs. */
   @VirtualCpuDivision(maxCpus = MAX_CPUS, maxCpuSockets = MAX_CPU_SOCKETS)
   @Min(value=1, message="{outOfRangeCpuTotal}")
   @Max(value=MAX_CPUS, message="{outOfRangeCpuTotal}")
   private int virtualProcessors = 1;
   public static final String VIRTUAL_PROCESSORS_KEY = "virtualProcessors";

   /** The amount of memory in bytes. */
   @NotNull(message="{invalidWholeNumber}")
   private Long memorySize = DEFAULT_MEMORY_SIZE;
   public static final String MEMORY_SIZE_KEY = "memorySize";
   /**
    * This static is declared below the memorySize field that uses it, but statics are initialised
    * before any instance exists, so the default is always set. The value is one gigabyte in bytes.
    */
   public static final long DEFAULT_MEMORY_SIZE = ByteConverter.fromGB(1);

   /** The number of clones to create */
   @Min(value=1, message = "{minNumberOfClones}")
   @Max(value=2000, message = "{maxNumberOfClones}")
   private int numberOfClones = 1;
   public static final String NUMBER_OF_CLONES_KEY = "numberOfClones";

   /** Maximum length of a clone name. */
   public static final int MAX_CLONE_NAME_LENGTH = 60;

   /** The name of the clone(s) (identifier counter characters are appended to this) */
   @NotEmpty(message="{noCloneName}")
   private String cloneName = DEFAULT_CLONE_NAME;
   public static final String CLONE_NAME_KEY = "cloneName";

   /** Maximum number of digits in the starting clone number. */
   public static final int MAX_STARTING_NUM_LENGTH = 8;

   /** The starting number used when appending an identifier to the name of the first clone */
   @Min(value=1, message="{minStartingCloneNumber}")
   @Max(value=99999999, message="{maxStartingCloneNumber}")
   private int startingCloneNumber = 1;
   public static final String STARTING_CLONE_NUMBER_KEY = "startingCloneNumber";

   /** The amount to increment the appended identifier on each clone name */
   @Min(value=1, message="{minCloneIncrementNumber}")
   private int cloneIncrementNumber = 1;
   public static final String CLONE_INCREMENT_NUMBER_KEY = "cloneIncrementNumber";

   /** The power on state of the clone */
   private boolean powerOn = false;
   public static final String POWER_ON_KEY = "powerOn";

   /** The desired VM affinity */
   private VMAffinity affinity = VMAffinity.migratable;

   /** The unit used for the memory size */
   private ByteConverter.Unit unit;

   /** Whether the VM is 64 bit */
   private boolean _64bit;

   /** The total size of the virtual machine */
   private transient long vmSize;

   /**
    * Leaves every field at its declared default: 1 vCPU, 1 GB of memory, one clone named newClone,
    * numbering from 1 in steps of 1, powered off, migratable.
    */
   public CloningModel(){}

   /**
    * Copy constructor
    *
    * @param model The model to copy
    */
   public CloningModel(CloningModel model)
   {
      // The base constructor copies the controllers and takes a new list of data centers. The DTOs
      // below are shared by reference with the source model.
      super(model);
      dataCenter = model.dataCenter;
      cluster = model.cluster;
      host = model.host;
      virtualProcessors = model.virtualProcessors;
      memorySize = model.memorySize;
      numberOfClones = model.numberOfClones;
      cloneName = model.cloneName;
      startingCloneNumber = model.startingCloneNumber;
      cloneIncrementNumber = model.cloneIncrementNumber;
      powerOn = model.powerOn;
      affinity = model.affinity;
      unit = model.unit;
      vmContext = model.vmContext;
      // The new storage domain is copied rather than shared, so later edits to this model's domain
      // settings don't reach the source model.
      if(model.newStorageDomain != null)
         newStorageDomain = new DomainProvisioningModel(model.newStorageDomain);
      destinationStorageDomain = model.destinationStorageDomain;
      storageDomainDisplayName = model.storageDomainDisplayName;
      sourceVMName = model.sourceVMName;
      isTemplateContext = model.isTemplateContext;
      _64bit = model._64bit;
      // vmSize is transient, so Java serialisation drops it, but this copy keeps it.
      vmSize = model.vmSize;
   }

   /**
    * Gets the storage controller
    *
    * @return the storage controller
    */
   @Override
   public ProvisioningController getController()
   {
      return this.controller;
   }

   /**
    * Sets the storage controller
    *
    * @param controller the storage controller
    */
   @Override
   public void setController(ProvisioningController controller)
   {
      this.controller = controller;
   }

   /**
    * Gets the virtual controller
    *
    * @return The controller
    */
   @Override
   public ProvisioningController getVController()
   {
      return vController;
   }

   /**
    * Sets the virtual controller
    *
    * @param vController The controller
    */
   @Override
   public void setVController(ProvisioningController vController)
   {
      this.vController = vController;
   }

   /**
    * Gets the data center where the clones should reside
    * 
    * @return the data center object
    */
   public DataCenterDto getDataCenter()
   {
      return dataCenter;
   }

   /**
    * Sets the data center where the clones should reside
    * 
    * @param dataCenter the data center object
    */
   public void setDataCenter(DataCenterDto dataCenter)
   {
      this.dataCenter = dataCenter;
   }
   
   /**
    * Gets the cluster to which the clones should be added
    * 
    * @return the cluster object
    */
   public ClusterDto getCluster()
   {
      return cluster;
   }
   
   /**
    * Sets the cluster to which the clones should be added
    * 
    * @param cluster the cluster object
    */
   public void setCluster(ClusterDto cluster)
   {
      this.cluster = cluster;
   }

   /**
    * Gets the host the clones should be associated
    * 
    * @return the host object
    */
   public HostDto getHost()
   {
      return host;
   }

   /**
    * Sets the host the clones should be associated
    * 
    * @param host the host object
    */
   public void setHost(HostDto host)
   {
      this.host = host;
   }

   /**
    * Gets the number of virtual processors in each clone
    * 
    * @return the number of virtual processors
    */
   public int getVirtualProcessors()
   {
      return virtualProcessors;
   }

   /**
    * Sets the number of virtual processors in each clone
    * 
    * @param virtualProcessors the number of virtual processors
    */
   public void setVirtualProcessors(int virtualProcessors)
   {
      this.virtualProcessors = virtualProcessors;
   }

   /**
    * Gets the amount of memory to allocate to each clone
    * 
    * @return the amount of memory to allocate
    */
   public Long getMemorySize()
   {
      return memorySize;
   }

   /**
    * Sets the amount of memory to allocate to each clone
    * 
    * @param memorySize the amount of memory to allocate
    */
   public void setMemorySize(Long memorySize)
   {
      this.memorySize = memorySize;
   }

   /**
    * Gets the number of clones to create
    * 
    * @return the number of clones
    */
   public int getNumberOfClones()
   {
      return numberOfClones;
   }

   /**
    * Sets the number of clones to create
    * 
    * @param numberOfClones the number of clones
    */
   public void setNumberOfClones(int numberOfClones)
   {
      this.numberOfClones = numberOfClones;
   }

   /**
    * Gets the starting appended number of the clone names
    * 
    * @return the starting appended number of the clone names
    */
   public int getStartingCloneNumber()
   {
      return startingCloneNumber;
   }

   /**
    * Sets the starting appended number of the clone names
    * 
    * @param startingCloneNumber the starting appended number of the clone names
    */
   public void setStartingCloneNumber(int startingCloneNumber)
   {
      this.startingCloneNumber = startingCloneNumber;
   }

   /**
    * Gets the amount to increment the appended number on each subsequent clone
    * 
    * @return the increment to use for each clone name
    */
   public int getCloneIncrementNumber()
   {
      return cloneIncrementNumber;
   }

   /**
    * Sets the increment to use for each clone name
    * 
    * @param cloneIncrementNumber the increment to use for each clone name
    */
   public void setCloneIncrementNumber(int cloneIncrementNumber)
   {
      this.cloneIncrementNumber = cloneIncrementNumber;
   }

   /**
    * Gets the base name for each clone
    * 
    * @return the base name for each clone
    */
   public String getCloneName()
   {
      return cloneName;
   }

   /**
    * Sets the base name for each clone
    * 
    * @param cloneName the base name for each clone
    */
   public void setCloneName(String cloneName)
   {
      this.cloneName = cloneName;
   }

   /**
    * Gets the source VM name
    * 
    * @return the source VM name
    */
   public String getSourceVMName()
   {
      return sourceVMName;
   }

   /**
    * Sets the source VM name
    * 
    * @param sourceVMName the source VM name
    */
   public void setSourceVMName(String sourceVMName)
   {
      this.sourceVMName = sourceVMName;
   }

   /**
    * Whether the source VM is 64 bit
    * 
    * @return true, if 64 bit
    */
   public boolean is64bit()
   {
      return _64bit;
   }

   /**
    * Sets if the source VM is 64 bit
    * 
    * @param _64bit if the source VM is 64 bit
    */
   public void set64bit(boolean _64bit)
   {
      this._64bit = _64bit;
   }

   /**
    * Gets the total size of the VM
    * 
    * @return the total size of the VM
    */
   public long getVMSize()
   {
      return vmSize;
   }

   /**
    * Sets the total size of the VM
    * 
    * @param vmSize the total size of the VM
    */
   public void setVMSize(long vmSize)
   {
      this.vmSize = vmSize;
   }

   /**
    * Gets if the clones should be powered on
    * 
    * @return true, if the clones should be powered on
    */
   public boolean isPowerOn()
   {
      return powerOn;
   }

   /**
    * Sets if the clones should be powered on
    * 
    * @param powerOn if the clones should be powered on
    */
   public void setPowerOn(boolean powerOn)
   {
      this.powerOn = powerOn;
   }

   /**
    * Gets the affinity of the clones
    * 
    * @return the affinity of the clones
    */
   public VMAffinity getAffinity()
   {
      return affinity;
   }

   /**
    * Sets the affinity of the clones
    * 
    * @param affinity the affinity of the clones
    */
   public void setAffinity(VMAffinity affinity)
   {
      this.affinity = affinity;
   }

   /**
    * Gets the unit of memory
    * 
    * @return the unit of memory
    */
   public ByteConverter.Unit getUnit()
   {
      return unit;
   }

   /**
    * Sets the unit of memory
    * 
    * @param unit the unit of memory
    */
   public void setUnit(ByteConverter.Unit unit)
   {
      this.unit = unit;
   }

   /**
    * The virtual controller takes precedence whenever it is set; otherwise the storage controller
    * is used.
    */
   @Override
   public ProvisioningController getActiveController()
   {
      if(getVController() == null)
         return getController();
      else
         return getVController();
   }

   /**
    * Equality requires the base model to be equal first, which means the same controller, virtual
    * controller and data center list. All the fields listed below must then match as well.
    */
   @Override
   public boolean equals(Object obj)
   {
      if(obj instanceof CloningModel && super.equals(obj))
      {
         CloningModel otherModel = (CloningModel)obj;
         if(eq(otherModel.cloneName, cloneName) &&
            eq(otherModel.host, host) &&
            eq(otherModel.dataCenter, dataCenter) &&
            eq(otherModel.cluster, cluster) &&
            eq(otherModel.vmContext, vmContext) &&
            eq(otherModel.newStorageDomain, newStorageDomain) &&
            eq(otherModel.destinationStorageDomain, destinationStorageDomain) &&
            eq(otherModel.storageDomainDisplayName, storageDomainDisplayName) &&
            eq(otherModel.sourceVMName, sourceVMName))
         {
            if(otherModel.virtualProcessors == virtualProcessors &&
               eq(otherModel.memorySize, memorySize) &&
               otherModel.numberOfClones == numberOfClones &&
               otherModel.startingCloneNumber == startingCloneNumber &&
               otherModel.cloneIncrementNumber == cloneIncrementNumber &&
               otherModel.powerOn == powerOn &&
               otherModel.unit == unit &&
               otherModel.isTemplateContext == isTemplateContext &&
               otherModel._64bit == _64bit &&
               otherModel.vmSize == vmSize)
            {
               return true;
            }
            else
               return false;
         }
         else
            return false;
      }
      else
         return false;
   }

   /**
    * Null-safe comparison: two nulls are equal, and null never equals a non-null value.
    */
   private boolean eq(Object one, Object two)
   {
      if(one == null)
      {
         if(two != null)
            return false;
      }
      else if(!one.equals(two))
         return false;
         
      return true;
   }
   
   /**
    * Only cloneName feeds the hash. Models that are equal always have equal names, so their hashes
    * agree, while models differing in other fields still collide.
    */
   @Override
   public int hashCode()
   {
      if(cloneName == null)
         return 32;
      return cloneName.hashCode() + 32;
   }

   /**
    * Returns a fixed-size list from Arrays.asList, so callers cannot add or remove rows. The row
    * order is set at the end, not by the order the items are built.
    */
   @Override
   public List<SummaryItem> getSummary(MobiusConstants constants)
   {
      // The source row label depends on whether the selected source is a template or a VM.
      String sourceNameDesc = isTemplateContext ? constants.cwSummarySourceTemplateName() : constants.cwSummarySourceVMName();
      SummaryItem sourceCloneItem = new SummaryItem(sourceNameDesc, getSourceVMName());
      SummaryItem numberOfClonesItem = new SummaryItem(constants.cwSummaryNumberOfClones(), String.valueOf(getNumberOfClones()));
      SummaryItem cloneNameItem = new SummaryItem(constants.cwSummaryCloneName(), getCloneName());
      SummaryItem targetControllerItem = new SummaryItem(constants.cwSummaryTargetStorageController());
      // With no controller chosen, the row is shown with a label and no value.
      if(getActiveController() != null)
         targetControllerItem.setValue(getActiveController().getName());
      SummaryItem cloneDestinationItem = new SummaryItem(constants.cwSummaryCloneDestination(), getStorageDomainDisplayName());
      SummaryItem dataCenterItem = new SummaryItem(constants.cwSummaryDataCenter());
      if(getDataCenter() != null)
         dataCenterItem.setValue(getDataCenter().getName());
      SummaryItem clusterItem = new SummaryItem(constants.cwSummaryCluster());
      if(getCluster() != null)
         clusterItem.setValue(getCluster().getName());
      SummaryItem hostItem = new SummaryItem(constants.cwSummaryHost());
      // A null host means the clone may be placed on any host, and the row says so.
      if(getHost() != null)
         hostItem.setValue(getHost().getName());
      else
         hostItem.setValue(constants.cwAnyHostSelection());
      SummaryItem startingNumberItem = new SummaryItem(constants.cwSummaryStartingCloneNumber(), String.valueOf(getStartingCloneNumber()));
      SummaryItem powerOnItem = new SummaryItem(constants.cwSummaryPowerOn(), isPowerOn() ? constants.yes() : constants.no());
      SummaryItem virtualProcessorsItem = new SummaryItem(constants.cwSummaryVirtualProcessors(), String.valueOf(getVirtualProcessors()));
      SummaryItem memorySizeItem = new SummaryItem(constants.cwSummaryMemorySize());
      // A null memory size, from input that was not a whole number, is shown as invalid. Otherwise
      // the size is shown in MB whatever unit the user picked.
      if(getMemorySize() == null)
         memorySizeItem.setValue(constants.invalid());
      else
         memorySizeItem.setValue(String.valueOf(ByteConverter.toMB(getMemorySize())));

      return Arrays.asList(cloneNameItem,
                           sourceCloneItem,
                           numberOfClonesItem,
                           targetControllerItem,
                           cloneDestinationItem,
                           dataCenterItem,
                           clusterItem,
                           hostItem,
                           startingNumberItem,
                           powerOnItem,
                           virtualProcessorsItem,
                           memorySizeItem);
   }

   /** The new storage domain to create for the clones */
   @Valid
   private DomainProvisioningModel newStorageDomain;

   /** The existing storage domain to which the clones should be added */
   private StorageDomainDto destinationStorageDomain;
   public static final String STORAGE_DOMAIN_KEY = "destinationStorageDomain";

   /** The name of the vm to clone */
   private String sourceVMName;

   /** The user selected item from the source tree */
   private String vmContext;

   /** Whether the VM selected is a template */
   private boolean isTemplateContext;

   /** The name of the destination storage domain, new or existing */
   private String storageDomainDisplayName;

   /**
    * Sets the item in the provisioning tree that was selected
    * 
    * @param vmContext the item in the tree that was selected
    */
   public void setVMContext(String vmContext)
   {
      this.vmContext = vmContext;
   }
   
   /**
    * Gets the item in the provisioning tree that was selected
    * 
    * @return the item in the provisioning tree that was selected
    */
   public String getVMContext()
   {
      return vmContext;
   }

   /**
    * Sets that the selected VM is a template
    *
    * @param isTemplateContext if the selected VM is a template
    */
   public void setTemplateContext(boolean isTemplateContext)
   {
      this.isTemplateContext = isTemplateContext;
   }

   /**
    * Gets if the selected VM is a template
    *
    * @return true, if the selected VM is a template
    */
   public boolean isTemplateContext()
   {
      return isTemplateContext;
   }

   /**
    * Gets the new storage domain to create if that option is used
    * 
    * @return the new storage domain
    */
   public DomainProvisioningModel getNewStorageDomain()
   {
      return newStorageDomain;
   }
   
   /**
    * Sets the new storage domain to create if that option is used
    * 
    * @param newStorageDomain the new storage domain
    * @param displayName the display name of the storage domain
    */
   public void setNewStorageDomain(DomainProvisioningModel newStorageDomain, String displayName)
   {
      // A new domain and an existing destination are mutually exclusive, so choosing a new domain
      // clears the existing one. The caller supplies the display name.
      this.newStorageDomain = newStorageDomain;
      this.storageDomainDisplayName = displayName;
      this.destinationStorageDomain = null;
   }
   
   /**
    * Gets the existing storage domain to use for the destination
    * 
    * @return the selected storage domain
    */
   public StorageDomainDto getDestinationStorageDomain()
   {
      return destinationStorageDomain;
   }

   /**
    * Sets the existing storage domain to use for the destination
    * 
    * @param destinationStorageDomain the storage domain to use for the destination
    */
   public void setDestinationStorageDomain(StorageDomainDto destinationStorageDomain)
   {
      // Choosing an existing domain clears any new-domain settings. The display name follows the
      // domain's own name, and becomes null when the domain is cleared.
      this.destinationStorageDomain = destinationStorageDomain;
      this.storageDomainDisplayName = destinationStorageDomain == null ? null : destinationStorageDomain.getName();
      this.newStorageDomain = null;
   }
   
   /**
    * Gets the display name of the destination storage domain
    * 
    * @return the name of the destination storage domain
    */
   public String getStorageDomainDisplayName()
   {
      return storageDomainDisplayName;
   }
   
   /**
    * Newlines group related fields. The DTOs print through their own toString.
    */
   @Override
   public String toString()
   {
      StringBuilder builder = new StringBuilder("CloningModel: ");
      builder.append("cloneName:");
      builder.append(cloneName);
      builder.append("host:");
      builder.append(host);
      builder.append("dataCenter:");
      builder.append(dataCenter);
      builder.append("cluster:");
      builder.append(cluster);
      builder.append("\nvmContext:");
      builder.append(vmContext);
      builder.append("newStorageDomain:");
      builder.append(newStorageDomain);
      builder.append("destinationStorageDomain:");
      builder.append(destinationStorageDomain);
      builder.append("\nstorageDomainDisplayName:");
      builder.append(storageDomainDisplayName);
      builder.append("sourceVMName:");
      builder.append(sourceVMName);
      builder.append("virtualProcessors:");
      builder.append(virtualProcessors);
      builder.append("memorySize:");
      builder.append(memorySize);
      builder.append("\nnumberOfClones:");
      builder.append(numberOfClones);
      builder.append("startingCloneNumber:");
      builder.append(startingCloneNumber);
      builder.append("cloneIncrementNumber:");
      builder.append(cloneIncrementNumber);
      builder.append("\npowerOn:");
      builder.append(powerOn);
      builder.append("unit:");
      builder.append(unit);
      builder.append("isTemplateContext:");
      builder.append(isTemplateContext);
      builder.append("\n_64bit:");
      builder.append(_64bit);
      builder.append("vmSize:");
      builder.append(vmSize);

      return builder.toString();
   }
}
