// Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer: keeps what it is given, draws nothing.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
