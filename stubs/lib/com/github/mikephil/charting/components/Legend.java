// Stand-in for MPAndroidChart 3.x (com.github.PhilJay:MPAndroidChart, served only by JitPack): small own code
// that draws bar and line charts; see charts/BarLineChartBase. The chart draws no legend while it is disabled.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
