package unnamed;

/**
 * The screen that shows the stories tray; UserAdapter keeps it for the users it lists.
 */
public interface StoryItemListener {
}
