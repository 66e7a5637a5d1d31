package app.task;

/**
 * The party a TaskHolder is completed for; app.ui.TaskRunner takes it but does not keep it.
 */
public interface TaskOwner {
}
