/*
 * Thirteen plain constants with no fields or methods; their ordinals run from 0 to 12.
 */
package app.settings2;

public enum SettingsCategory {
    PASS_PRELOGIN,

    PASS_POSTLOGIN,

    PASS_SYNC,

    SLEX_MANAGE,

    BACKUP,

    GESTURE,

    CUSTOM_BUTTONS,

    CUSTOM_PANEL,

    USUAL_SITES,

    TOPICS,

    AUTOFILL_MANAGE,

    AUTOFILL_CONFIG,

    VIEW_MODE_EDIT,
    ;
}
