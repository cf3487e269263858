/*
 * Holds a requested new storage domain size together with the lower and upper bounds it is checked
 * against and the unit used to display it. The class-level @StorageDomainResize validator works on
 * these fields, while @NotNull rejects a missing size.
 */
package com.soltevo.mobius.shared;

import com.soltevo.mobius.client.ByteConverter;
import com.soltevo.mobius.shared.validation.StorageDomainResize;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

@StorageDomainResize
public class ResizeModel implements Serializable
{
	private static final long serialVersionUID = 5660796035000916059L;

    @NotNull(message="{invalidWholeNumber}")
    private Long size;
    /**
     * Equals the field name size and should follow it if the field is renamed.
     */
    public static final String SIZE_KEY = "size";

	/**
	 * Start at the widest long range until setMinSize and setMaxSize narrow them.
	 */
	private long minSize = Long.MIN_VALUE;
	private long maxSize = Long.MAX_VALUE;

	private ByteConverter.Unit unit = ByteConverter.Unit.GB;

    public Long getSize()
    {
        return size;
    }
    
    public void setSize(Long size)
    {
        this.size = size;
    }

	public void setMinSize(long minSize)
	{
		this.minSize = minSize;
	}

	public long getMinSize()
	{
		return minSize;
	}

	public void setMaxSize(long maxSize)
	{
		this.maxSize = maxSize;
	}
	
	public long getMaxSize()
	{
		return this.maxSize;
	}

	public void setUnit(ByteConverter.Unit unit)
	{
		this.unit = unit;
	}
	
	public ByteConverter.Unit getUnit()
	{
		return unit;
	}
}
