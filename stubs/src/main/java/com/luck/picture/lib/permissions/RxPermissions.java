// Stand-in for the PictureSelector library's RxPermissions (not served): request(permissions...)
// emits true once all are granted, false when one is refused. Permissions already granted answer
// at once; others are asked for through a small headless fragment that receives the answer.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissionsStandIn";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                boolean all = true;
                for (String permission : permissions) {
                    all &= isGranted(permission);
                }
                if (all) {
                    return Observable.just(true);
                }
                if (activity instanceof FragmentActivity) {
                    PermissionsFragment fragment = fragment((FragmentActivity) activity);
                    PublishSubject<Boolean> answer = PublishSubject.create();
                    fragment.ask(permissions, answer);
                    return answer;
                }
                // Without a fragment host the answer cannot be received: ask, and report "not yet".
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                // The library waits for the user's answer. This emits false at once, and the real
                // answer goes to the activity's own onRequestPermissionsResult with request code
                // 42.
                return Observable.just(false);
            }
        });
    }

    private static PermissionsFragment fragment(FragmentActivity host) {
        FragmentManager fm = host.getSupportFragmentManager();
        Fragment existing = fm.findFragmentByTag(FRAGMENT_TAG);
        if (existing instanceof PermissionsFragment) {
            return (PermissionsFragment) existing;
        }
        PermissionsFragment fragment = new PermissionsFragment();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        return fragment;
    }

    /** Headless fragment: asks for the permissions and passes the answer to the waiting subject. */
    public static class PermissionsFragment extends Fragment {
        private PublishSubject<Boolean> answer;

        void ask(String[] permissions, PublishSubject<Boolean> answer) {
            this.answer = answer;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || answer == null) {
                return;
            }
            boolean all = grantResults.length > 0;
            for (int result : grantResults) {
                all &= result == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> waiting = answer;
            answer = null;
            waiting.onNext(all);
            waiting.onComplete();
        }
    }
}
