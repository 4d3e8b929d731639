package com.torraria.cedar.station;

import com.torraria.cedar.TorrariaError;

/**
 * Told on the main thread when the preview tracks of a {@link StationPlayer} change or fail to load
 */
public interface PreviewTracksChangeListener
{
	/** A listener that does nothing */
	PreviewTracksChangeListener EMPTY = new PreviewTracksChangeListener()
	{
		@Override
		public void onPreviewTracksChanged()
		{
		}

		@Override
		public void onTrackLoadError(TorrariaError error)
		{
		}
	};

	void onPreviewTracksChanged();

	void onTrackLoadError(TorrariaError error);
}
