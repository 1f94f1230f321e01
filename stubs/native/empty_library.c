/* Stand-in for the app's native libraries libzstd_ui.so and libdexkit_ui.so, which App.onCreate
 * loads with System.loadLibrary and which do not exist for the JVM. It defines nothing: zstd
 * work goes through zstd-jni, which loads its own native code, and DexKit is not to be had here. */
int empty_library_loaded = 1;
