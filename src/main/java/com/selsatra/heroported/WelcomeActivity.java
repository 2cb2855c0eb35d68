/*
 * Launch screen that gates the game behind a privacy protocol and a runtime permission pass.
 * Declining the protocol finishes the activity and kills the process. Accepting it runs
 * requestAllPermissions, which leads to checkPermissions. That either shows the system dialog or
 * calls onRequestPermissionsResult directly. Once nothing tracked is denied, startMainActivity
 * initialises the SDKs and, after one second, opens AppActivity. permissionStates carries each
 * permission's state across these rounds.
 */
package com.selsatra.heroported;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.valdanor.protocol.ProtocolChecker;

import org.cocos2dx.lua.AppActivity;

public class WelcomeActivity extends Activity {
    /**
     * The state moves from 0 to 1 or 2 through setGranted, and hasResponded stays true once any
     * answer is recorded.
     */
    private class PermissionState {
        public int state = 0; // 0 - 未请求， 1 - 拒绝授权， 2 - 已授权
        public PermissionState() {
        }
        public boolean isGranted() {
            return this.state == 2;
        }
        public boolean hasResponded() {
            return this.state != 0;
        }
        public void setGranted(boolean granted) {
            this.state = granted ? 2 : 1;
        }
    }

    /**
     * Keyed by permission name. Entries are created in checkPermissions, and
     * onRequestPermissionsResult updates only permissions already present here.
     */
    private Map<String, PermissionState> permissionStates = new HashMap<>();
    
    /**
     * With the list as built here, the array is empty. On API 23 and above, checkPermissions
     * therefore finds nothing to request and reaches startMainActivity through
     * onRequestPermissionsResult with empty arrays.
     */
    private void requestAllPermissions() {
        List<String> permissions = new ArrayList<>();
        checkPermissions(permissions.toArray(new String[permissions.size()]), 200);
    }
    
    /**
     * Counts every tracked permission whose state is not 2, which includes a state still at 0.
     */
    private List<String> getDeniedPermissions() {
        List<String> deniedPermissions = new ArrayList<>();
        for (Map.Entry<String, PermissionState> entry : permissionStates.entrySet()) {
            if (!entry.getValue().isGranted()) {
                deniedPermissions.add(entry.getKey());
            }
        }
        return deniedPermissions;
    }
    
    /**
     * The SDKs are initialised immediately, and only the launch of AppActivity waits 1000 ms on
     * this thread's Handler. finish() removes this screen, so Back does not return to it.
     */
    private void startMainActivity() {
        // Init third-party SDKs
        GameApplication app = (GameApplication) getApplication();
        app.initSdks();
        
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, AppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }
    
    public void checkPermissions(String[] permissions, int requestCode) {
        // Below API 23, permissions are granted at install time, so the check is skipped entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startMainActivity();
        }
        else {
            List<String> notGranted = new ArrayList<>();
            for (String permission : permissions) {
                // A permission that already has an answer is skipped, so it is neither added to
                // notGranted nor checked again.
                if (permissionStates.containsKey(permission)) {
                    final PermissionState state = permissionStates.get(permission);
                    if (state.hasResponded()) continue; // don't repeat the request
                } else {
                    permissionStates.put(permission, new PermissionState());
                }
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    if (!permissionStates.get(permission).hasResponded()) { // don't repeat the request
                        notGranted.add(permission);
                    }
                } else {
                    permissionStates.get(permission).setGranted(true);
                }
            }
            if (notGranted.size() != 0) {
                // the system invokes onRequestPermissionsResult later
                requestPermissions(notGranted.toArray(new String[notGranted.size()]), requestCode);
                return;
            }
            else {
                // No dialog is needed here, so a result array marking every passed permission as
                // granted is built, and the same handler the system would call is invoked
                // directly.
                int[] grantResults = new int[permissions.length];
                for (int i = 0; i < permissions.length; ++i) {
                    grantResults[i] = PackageManager.PERMISSION_GRANTED;
                }
                onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show privacy protocol checker
        new ProtocolChecker(this, "<a href='http://notice.example/web/notice/notice_content.html'>《隐私协议》</a>", new ProtocolChecker.ProtocolCallback() {
            @Override
            public void onResult(boolean accepted) {
                if (accepted) {
                    requestAllPermissions();
                } else {
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }).check();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only permissions present in permissionStates are updated, each set to state 2 or 1 from
        // the matching grantResults entry.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            if (permissionStates.containsKey(permission)) {
                final PermissionState state = permissionStates.get(permission);
                state.setGranted(grantResults[i] == PackageManager.PERMISSION_GRANTED);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        // 用户选择了拒绝并且勾上了不要再提示的时候就会走这里
                    }
                }
            }
        }
        // Any permission still denied is requested again with code 200 directly, without passing
        // back through checkPermissions. The main activity starts only when this list is empty, or
        // below API 23.
        final List<String> deniedPermissions = getDeniedPermissions();
        if (deniedPermissions.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), 200);
            }
            else {
                startMainActivity();
            }
        }
        else {
            startMainActivity();
        }
    }
}
