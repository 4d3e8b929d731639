package com.torraria.cedar.station.data;

import com.google.gson.annotations.SerializedName;

/**
 * How a station picks its tracks; sent as the body of a tune request
 */
public class StationTuningParams
{
	@SerializedName("variety") public final int variety;
	@SerializedName("popularity") public final int popularity;

	public StationTuningParams(int variety, int popularity)
	{
		this.variety = variety;
		this.popularity = popularity;
	}
}
