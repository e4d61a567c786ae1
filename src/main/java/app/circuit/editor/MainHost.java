package app.circuit.editor;

/**
 * The activity's electrobox panel, dark mode and theme. Holders cast it to a concrete type, such as MainActivity.
 */
public interface MainHost {
    void showElectroboxPanel(boolean showOnly);

    void setDarkMode(boolean dark);

    void applyTheme(int themeRes);
}
