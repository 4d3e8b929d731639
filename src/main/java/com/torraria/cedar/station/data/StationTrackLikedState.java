package com.torraria.cedar.station.data;

/**
 * Whether the user likes a track played on a station
 */
public enum StationTrackLikedState
{
	LIKED,
	DISLIKED,
	INDIFFERENT
}
