package app.core.config;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.pm.PackageInfoCompat;

import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.models.AndroidProject;

import java.io.File;
import java.util.UUID;

import app.config.ProjectInsertAdapter;
import app.support2.CompatUtils;
import globals.AppGlobals;

/** The projects list's buttons: 0 closes it, 1 adds a project of the selected app under a name asked for. */
public final class ProjectListClickListener implements View.OnClickListener {
    public final ProjectListFragment fragment;
    public final int kind;

    public ProjectListClickListener(ProjectListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            fragment.getParentFragmentManager().popBackStack();
            return;
        }
        fragment.askProjectName("", name -> {
            String packageName = CompatUtils.getAppPackageName();
            PackageInfo info;
            try {
                info = AppGlobals.packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            AndroidProject project = new AndroidProject();
            project.uuid = UUID.randomUUID().toString();
            project.packageName = packageName;
            project.projectName = name;
            project.appVersion = (int) PackageInfoCompat.getLongVersionCode(info);
            project.appVersionCode = info.versionName;
            project.apkPath = info.applicationInfo.sourceDir;
            File folder = new File(fragment.requireContext().getFilesDir(), "projects/" + project.uuid);
            folder.mkdirs();
            project.projectPath = folder.getPath();
            project.dateCreate = project.dateUpdate = System.currentTimeMillis();
            DBUtil.performBlocking(App.database, false, true, connection -> {
                new ProjectInsertAdapter().insert(connection, project);
                return null;
            });
            fragment.loadProjects();
        });
    }
}
