package norterex;

public interface ChoiceListener {
	/**
	 * Called when the user selected the choice.
	 */
	void choiceSelected(RadioChoice choice);
}
