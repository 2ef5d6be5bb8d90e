package viewer3d.gui;

import java.awt.Button;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.Window;

public class PopupSlider extends Button {
    TextField target;
    Scrollbar scrollbar;
    Window popup;

    public PopupSlider(TextField target) {
    }

}
