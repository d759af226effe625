package repository;

/**
 * The settings repository that the user view models are built with; the program creates one, in
 * UserViewModelFactory.
 */
public final class SettingsRepository {
}
