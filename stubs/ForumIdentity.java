/*
 * Stand-in for the Invision Community forum sign-in service, which cannot be reached here. It is
 * not the forum's client: request makes a random display code and the forum's sign-in page
 * address for it, await stands for the forum confirming that code by waiting a few seconds and
 * then signs in the local user, and a nickname change is checked against the rule the launcher's
 * nickname dialog states. Nothing is sent anywhere, and there is no session to end.
 */
import java.net.URI;
import java.security.SecureRandom;

final class ForumIdentity {
    private static final String SIGN_IN = "https://forum.example/launcher/sign-in/?code=";
    /**
     * Letters and digits that cannot be mistaken for one another when read off the screen.
     */
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long CONFIRM_MILLIS = 3000;

    private final String forumName;
    private final String nickname;

    private ForumIdentity(String forumName, String nickname) {
        this.forumName = forumName;
        this.nickname = nickname;
    }

    /**
     * One pending sign-in: the code the user compares with the forum page, and that page.
     */
    record Request(String displayCode, URI browserUrl) {
        /**
         * Sleeps interruptibly, so the launcher's cancel(true) ends the wait with an
         * InterruptedException.
         */
        ForumIdentity await() throws InterruptedException {
            Thread.sleep(CONFIRM_MILLIS);
            return new ForumIdentity(System.getProperty("user.name"), null);
        }
    }

    /**
     * Eight code letters in two groups of four, such as "K7QP-2M9X".
     */
    static Request request() {
        StringBuilder code = new StringBuilder();
        for (int index = 0; index < 8; index++) {
            if (index == 4) code.append('-');
            code.append(CODE_LETTERS.charAt(RANDOM.nextInt(CODE_LETTERS.length())));
        }
        return new Request(code.toString(), URI.create(SIGN_IN + code));
    }

    String name() { return nickname == null ? forumName : nickname; }

    String nickname() { return nickname; }

    /**
     * The launcher changes only the nickname field. An empty value goes back to the forum name;
     * anything else must be 3 to 20 letters, digits or underscores.
     */
    ForumIdentity change(String field, String value) {
        if (value.isEmpty()) return new ForumIdentity(forumName, null);
        if (!value.matches("[\\p{L}\\p{Nd}_]{3,20}")) throw new IllegalArgumentException("Invalid " + field);
        return new ForumIdentity(forumName, value);
    }

    void signOut() {
        // The stand-in holds no forum session, so there is nothing to end.
    }

    /**
     * The error comes from SwingWorker.get(), which wraps what change threw, so its cause decides
     * the message.
     */
    static String changeError(Exception error, LauncherLanguage language) {
        return error.getCause() instanceof IllegalArgumentException
                ? language.text("Нік має містити 3–20 букв, цифр або знаків _.",
                        "The nickname must have 3–20 letters, digits or underscores.")
                : language.text("Не вдалося змінити нік.", "Could not change the nickname.");
    }
}
