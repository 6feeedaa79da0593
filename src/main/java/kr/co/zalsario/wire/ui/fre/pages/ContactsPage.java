/*
 * Offers a single button that opens the profile list filtered to contacts. The page never blocks
 * the flow: continue and skip are always allowed.
 */
package kr.co.zalsario.wire.ui.fre.pages;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.R;

import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.profile.ProfileListActivity;

public class ContactsPage extends FrePage {

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = getContext();
            // A click can arrive after the fragment is detached; starting an activity then would
            // fail, so the click is ignored.
            if(!isAdded() || context == null) return;

            startActivity(ProfileListActivity.createIntent(context, Profile.FLAG_CONTACT, false));
        }
    };

    public ContactsPage() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(kr.co.zalsario.wire.R.layout.fragment_fre_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.button).setOnClickListener(buttonClickListener);
    }

    @Override
    public final boolean isContinueEnabled() {
        return true;
    }

    @Override
    public final boolean canSkip() {
        return true;
    }
}
