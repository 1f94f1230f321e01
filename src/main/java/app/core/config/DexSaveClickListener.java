package app.core.config;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.utils.dex.SmaliAssemblyException;

import java.io.IOException;

/** The smali screen's buttons: 0 closes it, 1 assembles the smali and saves it as the class's edit. */
public final class DexSaveClickListener implements View.OnClickListener {
    public final SmaliFragment fragment;
    public final int kind;

    public DexSaveClickListener(SmaliFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            fragment.getParentFragmentManager().popBackStack();
            return;
        }
        try {
            fragment.assembleSmali();
        } catch (SmaliAssemblyException e) {
            // Nothing is stored and the text stays as typed.
            String hint = e.error == null ? fragment.getString(R.string.smali_failed) : e.error.hint;
            Toast.makeText(fragment.requireContext(), hint, Toast.LENGTH_LONG).show();
            return;
        } catch (IOException e) {
            Toast.makeText(fragment.requireContext(), e.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        fragment.saveEdit(fragment.classDef);
        ((ImageButton) view).setImageResource(R.drawable.save);
        view.setEnabled(false);
    }
}
