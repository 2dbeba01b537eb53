package com.alvatix.entity;

import java.io.Serializable;

/**
 * A branch (shop) of a merchant where a deal can be used.
 */
public class Business implements Serializable {
	public long businessId;
	public String name;
	/** Other names of the branch. */
	public String[] names;
	public String address;
	public String phone;
	public String parking;
	public double latitude;
	public double longitude;
	public int latitudeE6;
	public int longitudeE6;
	/** Metres from the user, -1 when not known. */
	public double distance = -1;
	public long cinemaId;
	/** "1" for a cinema whose films are shown on its page. */
	public String telecineFlag;
}
