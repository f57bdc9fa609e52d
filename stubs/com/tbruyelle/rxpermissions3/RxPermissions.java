// Stand-in for RxPermissions' com.tbruyelle.rxpermissions3.RxPermissions (RxJava 3 edition; JitPack
// only, not served by Maven Central). Answers from the real runtime-permission state
// (ContextCompat.checkSelfPermission); permissions not yet granted are asked for with the activity's
// own permission request, through a headless fragment (RxPermissionsFragment) that receives the result.
// Only the members the app calls are present.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits one {@link Permission} per name, in the given order, then completes. Granted permissions
     * are answered at once; the others are requested together and answered when the user has decided.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        // With no permissions this completes at once without emitting, whereas the library throws
        // IllegalArgumentException for an empty permission list.
        return Observable.defer(() -> {
            List<Observable<Permission>> answers = new ArrayList<>(permissions.length);
            List<String> toRequest = new ArrayList<>();
            RxPermissionsFragment fragment = getFragment();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    answers.add(Observable.just(new Permission(permission, true, false)));
                    continue;
                }
                PublishSubject<Permission> subject = fragment.subjects.get(permission);
                if (subject == null) {
                    subject = PublishSubject.create();
                    fragment.subjects.put(permission, subject);
                    toRequest.add(permission);
                }
                answers.add(subject);
            }
            if (!toRequest.isEmpty()) {
                fragment.request(toRequest.toArray(new String[0]));
            }
            return Observable.concat(answers);
        });
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment existing = manager.findFragmentByTag(TAG);
        if (existing instanceof RxPermissionsFragment) {
            return (RxPermissionsFragment) existing;
        }
        RxPermissionsFragment fragment = new RxPermissionsFragment();
        manager.beginTransaction().add(fragment, TAG).commitNow();
        return fragment;
    }
}
