/*
 * Holds the fixed user-facing texts for picking an SSH client: a title, an intro, and a label and
 * description for each of the system and bundled options. getIntroWithHint appends a note about
 * changing the choice later in the Preferences to the plain intro, so the two share one wording.
 */
package norterex;

public final class SshClientTexts {
    public static String getTitle() {
        return "SSH Client";
    }

    public static String getIntro() {
        return "If you are using SSH to connect to other Git repositories, select what SSH client to use.";
    }

    public static String getIntroWithHint() {
        return SshClientTexts.getIntro() + " You can change it later in the Preferences.";
    }

    public static String getSystemLabel() {
        return "Use system SSH client";
    }

    public static String getBundledLabel() {
        return "Use NorteRex/Hg as SSH client";
    }

    public static String getBundledDescription() {
        return "easy to set up and use, supports public key and password authentication";
    }

    public static String getSystemDescription() {
        return "may be harder to configure and use for new users, but is more flexible";
    }
}
