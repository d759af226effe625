package features;

/**
 * Which hidden-feature animations have been shown; saved as JSON by the session.
 */
public class HiddenFeaturesAnimation {
}
