/*
 * Stand-in for libgnustl_shared.so, the C++ runtime the native image library was linked against.
 * It only has to load.
 */
int gnustl_shared_stand_in;
