package com.nordeRio.knxnetIp.job;

import javax.baja.sys.BVector;

/**
 * A job that discovers KNX devices.
 */
public interface IDevicesJob
{
	BVector getLearnedDevices();
}
