package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in: androidx's Fragment under the obfuscated member names that the app's screens use;
 * each hands on to the served Fragment. Oo000OO0 = onCreate, oooo00o0 = onViewCreated,
 * ooOO00oo = onDestroyView, Oo0o00oO = onDestroy, o0oo0O00 = the arguments, OoOo00o0_2 = the
 * "super was called" flag.
 */
public class Oo000OO0_2 extends Fragment {
    public Bundle o0oo0O00;
    public boolean OoOo00o0_2;

    public Oo000OO0_2() {
    }

    public Oo000OO0_2(int layout) {
        super(layout);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        o0oo0O00 = args;
    }

    public void oooO0OoO(Bundle args) {
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        o0oo0O00 = getArguments();
        Oo000OO0(savedInstanceState);
    }

    public void Oo000OO0(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        oooo00o0(view);
    }

    public void oooo00o0(View view) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ooOO00oo();
    }

    public void ooOO00oo() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Oo0o00oO();
    }

    public void Oo0o00oO() {
    }

    public Context OO0Ooo0O() {
        return requireContext();
    }

    public Context oOOoOo00() {
        return requireContext();
    }

    public FragmentActivity OooOoOo0() {
        return getActivity();
    }

    public FragmentActivity ooOoo00o() {
        return requireActivity();
    }

    public O0O0O0oo_2 Ooo0O0oO() {
        return new O0O0O0oo_2(getParentFragmentManager());
    }

    public LifecycleOwner oOO0oOoo() {
        return getViewLifecycleOwner();
    }
}
