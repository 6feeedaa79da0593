// Stand-in for the Google VR SDK's head-tracker source; a type only.
package unnamed;

public interface TrackerSource {
}
