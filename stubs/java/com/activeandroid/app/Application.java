// Stand-in for ActiveAndroid's Application base class; the app itself calls ActiveAndroid.initialize.
package com.activeandroid.app;

public class Application extends android.app.Application {
}
