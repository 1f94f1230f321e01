/*
 * Lets a projects-list row ask its host screen to open the menu for one project, placed against
 * the given view.
 */
package app.callbacks;

import android.view.View;

import com.tellalia.httpinterceptor.models.AndroidProject;

/** What the projects list's rows ask of their screen: a project's menu, at its row's button. */
public interface Callback {
    void showItemMenu(AndroidProject project, View anchorView);
}
