/* Replacement for EasyPermissions' AppSettingsDialog (served only for androidx): only the members this app calls. */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/** A dialog whose OK opens this app's page in the system settings. */
public class AppSettingsDialog {
    private final Activity activity;

    private AppSettingsDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("需要权限")
                .setMessage("没有所需的权限，应用可能无法正常工作。请在应用设置中打开权限。")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This starts settings without a request code; the library uses
                        // startActivityForResult with its own default code, so onActivityResult
                        // gets no call here.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder(Fragment fragment) {
            this.activity = fragment.getActivity();
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity);
        }
    }
}
