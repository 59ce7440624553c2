/*
 * Callback added through AppConfigFacade.addConfigSuccessListener and taken off through
 * removeConfigSuccessListener.
 */
package config;

/**
 * Told when the online parameters have been loaded.
 */
public interface ConfigSuccessListener {

    void onConfigSuccess();
}
