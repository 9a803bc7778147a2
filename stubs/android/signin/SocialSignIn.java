/*
 * Stand-in for the social sign-in service, which cannot be had here: it signs in the account that
 * the system property social.account names, as "e-mail" or "First Last <e-mail>", and fails when
 * none is set.
 */
package signin;

public class SocialSignIn {

    public static final String SOURCE = "stand-in";

    public static class Account {
        public final String email;
        public final String firstName;
        public final String lastName;

        Account(String email, String firstName, String lastName) {
            this.email = email;
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }

    public interface Callback {
        void onSignedIn(Account account);

        void onFailed(String reason);
    }

    public static void signIn(Callback callback) {
        String setting = System.getProperty("social.account", "").trim();
        if (setting.isEmpty()) {
            callback.onFailed("No account to sign in with");
            return;
        }
        int open = setting.indexOf('<');
        if (open < 0) {
            callback.onSignedIn(new Account(setting, "", ""));
            return;
        }
        String name = setting.substring(0, open).trim();
        int space = name.indexOf(' ');
        String email = setting.substring(open + 1, setting.indexOf('>', open)).trim();
        callback.onSignedIn(space < 0 ? new Account(email, name, "")
                : new Account(email, name.substring(0, space), name.substring(space + 1).trim()));
    }
}
