/*
 * Acts as Room's insert adapter for android_projects. bind maps each AndroidProject field to its
 * placeholder in column order, and nullable strings go through text. The statement is a plain
 * INSERT, so a row that breaks a table constraint is rejected rather than replaced.
 */
package app.config;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import com.tellalia.httpinterceptor.models.AndroidProject;

/** Writes a new project's row (table android_projects). */
public final class ProjectInsertAdapter extends EntityInsertAdapter<AndroidProject> {
    @Override
    protected String createQuery() {
        return "INSERT INTO `android_projects` (`uuid`,`packageName`,`appVersion`,`lastSelectedTime`,"
                + "`appVersionCode`,`projectPath`,`apkPath`,`apkUnpackedPath`,`projectName`,`dateCreate`,"
                + "`dateUpdate`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected void bind(SQLiteStatement statement, AndroidProject project) {
        // uuid is the one text column bound without the null check in text, so a project must
        // carry a uuid before it is inserted.
        statement.bindText(1, project.uuid);
        text(statement, 2, project.packageName);
        statement.bindLong(3, project.appVersion);
        statement.bindLong(4, project.lastSelectedTime);
        text(statement, 5, project.appVersionCode);
        text(statement, 6, project.projectPath);
        text(statement, 7, project.apkPath);
        text(statement, 8, project.apkUnpackedPath);
        text(statement, 9, project.projectName);
        statement.bindLong(10, project.dateCreate);
        statement.bindLong(11, project.dateUpdate);
    }

    /**
     * Binds SQL NULL for a null string and the text otherwise, so bind needs no per-column null
     * checks.
     */
    private static void text(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindText(index, value);
        }
    }
}
