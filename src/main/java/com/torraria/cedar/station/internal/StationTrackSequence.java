package com.torraria.cedar.station.internal;

import com.torraria.cedar.player.data.Track;
import com.torraria.cedar.station.internal.data.StationTracksResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of a station in play order: the tracks already played, the current track, and the
 * preview tracks that follow it. Preview index 0 is the track right after the current one.
 */
class StationTrackSequence
{
	private final List<Track> tracks = new ArrayList<Track>();

	/** Index of the current track in {@link #tracks}; -1 until the first tracks arrive */
	private int currentIndex = -1;

	public boolean hasCurrentTrack()
	{
		return currentIndex >= 0 && currentIndex < tracks.size();
	}

	/** Returns null when there is no current track */
	public Track getCurrentTrack()
	{
		return hasCurrentTrack() ? tracks.get(currentIndex) : null;
	}

	/**
	 * Drops the preview tracks before the given preview index, so that the next track is the one at
	 * that index. Returns the current track, which is the one being skipped.
	 */
	public Track skipTo(int index)
	{
		Track skipped = getCurrentTrack();
		for (int i = 0; i < index && hasNextTrack(); i++)
		{
			tracks.remove(currentIndex + 1);
		}
		return skipped;
	}

	public boolean hasTrackAtIndex(int index)
	{
		return index >= 0 && index < getRemainingTrackCount();
	}

	public boolean hasNextTrack()
	{
		return currentIndex + 1 < tracks.size();
	}

	public void moveToNextTrack()
	{
		if (hasNextTrack())
		{
			currentIndex++;
		}
	}

	/** Removes and returns the preview track at the given index */
	public Track removeTrackAtIndex(int index)
	{
		return tracks.remove(currentIndex + 1 + index);
	}

	public boolean hasPreviousTrack()
	{
		return currentIndex > 0;
	}

	public void moveToPreviousTrack()
	{
		if (hasPreviousTrack())
		{
			currentIndex--;
		}
	}

	/** The number of preview tracks after the current one */
	public int getRemainingTrackCount()
	{
		return tracks.size() - (currentIndex + 1);
	}

	/**
	 * Appends the response's tracks as preview tracks; the first track ever added becomes the
	 * current one.
	 */
	public void addTracks(StationTracksResponse response)
	{
		if (response.tracks != null)
		{
			tracks.addAll(response.tracks);
		}
		if (currentIndex < 0 && !tracks.isEmpty())
		{
			currentIndex = 0;
		}
	}

	/** Returns a copy of at most limit preview tracks */
	public List<Track> getPreviewTracks(int limit)
	{
		int count = Math.max(0, Math.min(limit, getRemainingTrackCount()));
		return new ArrayList<Track>(tracks.subList(currentIndex + 1, currentIndex + 1 + count));
	}

	/** Drops every preview track; the played tracks and the current track stay */
	public void clearPreviewTracks()
	{
		while (hasNextTrack())
		{
			tracks.remove(tracks.size() - 1);
		}
	}
}
