/*
 * Declares the payload of a data-centers-loaded event: a list of DataCenterDto.
 */
package com.soltevo.mobius.client.event;

import com.soltevo.mobius.shared.data.DataCenterDto;

import java.util.List;

public class DataCentersLoaded {

    List<DataCenterDto> dataCenters;
}
