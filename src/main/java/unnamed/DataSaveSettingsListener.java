package unnamed;

/**
 * Hook for opening the data-save settings screen; its host also refreshes its pages after the saved data changed.
 */
public interface DataSaveSettingsListener {
	void openDataSaveSettings();

	void refresh();
}
