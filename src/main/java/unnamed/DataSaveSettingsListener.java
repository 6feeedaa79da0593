package unnamed;

/**
 * Single-method hook for opening the data-save settings screen.
 */
public interface DataSaveSettingsListener {
	void openDataSaveSettings();
}
