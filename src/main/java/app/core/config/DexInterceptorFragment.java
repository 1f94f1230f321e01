package app.core.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.utils.dex.ChipDrawable;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.support2.CompatUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The DEX screen (a drawer category): the classes of the selected app, a row each with its
 * descriptor; a row opens the class in SmaliFragment on top. It keeps the app's smali edits
 * (editCache: dex path -> class descriptor -> edit), which SmaliFragment reads and saves, in a file
 * of the app's own.
 */
public class DexInterceptorFragment extends Fragment {
    private static final Type EDITS = new TypeToken<Map<String, Map<String, String>>>() {
    }.getType();

    public final HashMap<String, Map<String, MemberBinding>> editCache = new HashMap<>();
    private Disposable loading;

    public DexInterceptorFragment() {
        super(R.layout.dex_interceptor_fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        TextView status = view.findViewById(R.id.dex_status);
        RecyclerView list = view.findViewById(R.id.class_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        if (CompatUtils.getCachedInstance().packageName == null) {
            status.setText(R.string.no_app_selected);
            return;
        }
        status.setText(R.string.dex_loading);
        loading = Single.fromCallable(new BackgroundTask(0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(index -> {
                    List<String> descriptors = new ArrayList<>();
                    for (Map<String, Map<String, Integer>> dex : ((ChipDrawable) index).classIndex.values()) {
                        descriptors.addAll(dex.get("c").keySet());
                    }
                    list.setAdapter(new ClassAdapter(descriptors));
                    status.setVisibility(View.GONE);
                }, error -> status.setText(error.toString()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loading != null) {
            loading.dispose();
        }
    }

    /** Opens a class's smali on top, on the back stack. */
    public void openClass(String descriptor) {
        Bundle args = new Bundle();
        args.putString("CLASS_DESCRIPTOR", descriptor);
        getParentFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.http_container, SmaliFragment.class, args, "smali")
                .addToBackStack("smali")
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The edits saved before for the selected app; their classes are assembled again on use.
        File file = editsFile();
        if (file == null || !file.exists()) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Map<String, Map<String, String>> saved = new Gson().fromJson(reader, EDITS);
            saved.forEach((dex, classes) -> classes.forEach((descriptor, code) -> {
                MemberBinding edit = new MemberBinding();
                edit.code = code;
                editCache.computeIfAbsent(dex, k -> new HashMap<>()).put(descriptor, edit);
            }));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the app's edits (dex path -> class descriptor -> smali text) to its own file. */
    public void persistEdits() {
        Map<String, Map<String, String>> saved = new HashMap<>();
        editCache.forEach((dex, classes) -> classes.forEach((descriptor, edit) ->
                saved.computeIfAbsent(dex, k -> new HashMap<>()).put(descriptor, edit.code)));
        File file = editsFile();
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), new Gson().toJson(saved).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** files/dex_edits/<package>.json; null without a selected app. */
    private File editsFile() {
        String packageName = CompatUtils.getCachedInstance().packageName;
        return packageName == null ? null
                : new File(requireContext().getFilesDir(), "dex_edits/" + packageName + ".json");
    }

    private final class ClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> descriptors;

        ClassAdapter(List<String> descriptors) {
            this.descriptors = descriptors;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.dex_class_item, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String descriptor = descriptors.get(position);
            ((TextView) holder.itemView).setText(descriptor);
            holder.itemView.setOnClickListener(v -> openClass(descriptor));
        }

        @Override
        public int getItemCount() {
            return descriptors.size();
        }
    }
}
