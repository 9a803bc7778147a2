/*
 * Shows the signed-in user's display name and avatar, read from shared preferences, next to a
 * logout button. If no user is logged in, it starts LoginActivity instead and returns the inflated
 * layout with no views bound. Pressing the button removes the stored account keys, pops one back
 * stack entry, and then calls the LogOut callback supplied through setLogOut. That callback must
 * be set before the button can be pressed. Each time the fragment resumes, it sets the action bar
 * title and records a screen view.
 */
package com.brarotix.android.logout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brarotix.android.R;
import com.brarotix.android.app.AppController;
import com.brarotix.android.global.GlobalFunctions;
import com.brarotix.android.home.LogOut;
import com.brarotix.android.login.LoginActivity;
import com.brarotix.android.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LogOutFragment extends Fragment {

    public static final String TAG = LogOutFragment.class.getSimpleName();
    private Context context;
    private Activity activity;
    View view;
    private Button logOut;
    private RoundedImageView profile_pic;
    private TextView name;
    private LogOut out;

    /**
     * Stores the callback that logOut() calls as its last step, so it must be set before the user
     * can tap the button.
     */
    public void setLogOut(LogOut logOut){
       out = logOut;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.content_logout, container, false);
        // Both fields hold the host activity; logOut() and setTitle() use them later, after
        // onCreateView has run.
        context = getActivity();
        activity = getActivity();

        // When no user is logged in, only the login screen is started; the button, name and avatar
        // stay unbound, and the bare layout is still returned.
        if(!GlobalFunctions.is_loggedIn(context)){
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        }else {

            profile_pic = (RoundedImageView) view.findViewById(R.id.profile_pic);
            logOut = (Button) view.findViewById(R.id.btn_logout);
            name = (TextView) view.findViewById(R.id.name);
            logOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logOut();
                }
            });

            // The avatar comes from the same preference keys that logOut() later removes.
            String profile_picture = GlobalFunctions.getSharedPreferenceString(context, "avatar");
            name.setText(GlobalFunctions.getSharedPreferenceString(context, "display_name"));

            if (!profile_picture.startsWith("https://")) {
                profile_picture = "http:" + profile_picture;
            }

            ImageLoader imageLoader = ImageLoader.getInstance();
            // Caches the image in memory and on disk, and clears the view before loading. The same
            // placeholder is shown for an empty URI, on failure, and while loading.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(R.drawable.placeholder_background)
                    .showImageOnFail(R.drawable.placeholder_background)
                    .showImageOnLoading(R.drawable.placeholder_background)
                    .build();


            imageLoader.displayImage(profile_picture, profile_pic, options);
        }

        return view;
    }




    @Override
    public void onStart() {
        super.onStart();
    }

    private void setTitle(){
            // Inflates a fresh title view with no parent on every call and installs it as the
            // action bar's custom view; the cast requires the host to be an AppCompatActivity.
            View view = LayoutInflater.from(activity).inflate(R.layout.actionbar_custom_title, null);
            TextView text = (TextView) view.findViewById(R.id.title);
            text.setText("Logout");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(view);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The title is reapplied on every resume, so it is restored whenever the fragment returns
        // to the foreground.
        setTitle();
        AppController.getInstance().trackScreenView(TAG);
    }


    public void logOut() {
                // Each account key is removed one by one, so a later is_loggedIn check no longer
                // sees this user.
                GlobalFunctions.removeSharedPreferenceKey(context, "TOKEN");
                GlobalFunctions.removeSharedPreferenceKey(context, "user_email");
                GlobalFunctions.removeSharedPreferenceKey(context, "avatar");
                GlobalFunctions.removeSharedPreferenceKey(context, "display_name");
                GlobalFunctions.removeSharedPreferenceKey(context, "first_name");
                GlobalFunctions.removeSharedPreferenceKey(context, "last_name");
                GlobalFunctions.removeSharedPreferenceKey(context, "social_login_source");
                GlobalFunctions.removeSharedPreferenceKey(context, "user_id");

                // Only the top entry is popped, and only when one exists; the pop itself runs
                // asynchronously.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }

                // The host is notified only after the preferences are cleared and the pop has been
                // requested.
                out.onLogOut();

    }

}
