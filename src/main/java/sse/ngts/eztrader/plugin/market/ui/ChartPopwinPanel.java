/*
 * Black hover panel of twelve rows that alternate a caption and its value: time, price, average
 * price, change, change rate and volume. setLabelTxt reads values from a map and formats prices to
 * three decimals with half-up rounding. It computes the change and percentage against the previous
 * close and scales large volumes with a 亿 or 万 suffix. Prices are coloured red above the previous
 * close, white when equal and green below it.
 */
package sse.ngts.eztrader.plugin.market.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class ChartPopwinPanel extends JPanel {

	private static final long serialVersionUID = 8971949110366866861L;

	private JLabel timeLb = new JLabel();
	private JLabel timeTxt = new JLabel();
	private JLabel priceLb = new JLabel();
	private JLabel priceTxt = new JLabel();
	private JLabel priceEvgLb = new JLabel();
	private JLabel priceEvgTxt = new JLabel();
	private JLabel updownLb = new JLabel();
	private JLabel updownTxt = new JLabel();
	private JLabel updownRateLb = new JLabel();
	private JLabel updownRateTxt = new JLabel();
	private JLabel volumLb = new JLabel();
	private JLabel volumTxt = new JLabel();	
	
	public ChartPopwinPanel(){		
		initComponents();		
		// The cyan set here lasts only until initData, which turns these labels white.
		timeTxt.setForeground(new Color(0,255,255));		
		volumTxt.setForeground(new Color(0,255,255));
		setOpaque(true);
	}
	
	/**
	 * Resets only the value labels, to a single space in white; the captions are untouched.
	 */
	public void initData(){
		timeTxt.setText(" ");
		timeTxt.setForeground(Color.WHITE);
		
		priceTxt.setText(" ");
		priceTxt.setForeground(Color.WHITE);
		priceEvgTxt.setText(" ");
		priceEvgTxt.setForeground(Color.WHITE);
		updownTxt.setText(" ");
		updownTxt.setForeground(Color.WHITE);
		updownRateTxt.setText(" ");
		updownRateTxt.setForeground(Color.WHITE);
		volumTxt.setText(" ");
		volumTxt.setForeground(Color.WHITE);
	}
	
	public void initComponents() {
		
		this.setBackground(new Color(0, 0,0));
		Border outside = BorderFactory.createLineBorder(new Color(255, 255, 255));
		Border inside = BorderFactory.createEmptyBorder(0, 5, 0, 0);
		this.setBorder(BorderFactory.createCompoundBorder(outside, inside));		
		
		timeLb.setText("时间");		
		timeLb.setPreferredSize(new Dimension(60,20));
		timeLb.setBackground(Color.RED);
		timeLb.setForeground(new Color(255, 255, 255));
		
		timeTxt.setText(" ");
		timeTxt.setPreferredSize(new Dimension(60,20));
		timeTxt.setForeground(new Color(255, 255, 255));
		
		priceLb.setText("价格");
		priceLb.setPreferredSize(new Dimension(60,20));
		priceLb.setForeground(new Color(255, 255, 255));
		priceTxt.setText(" ");
		priceTxt.setPreferredSize(new Dimension(60,20));
		priceTxt.setForeground(new Color(255, 255, 255));
		
		priceEvgLb.setText("均价");
		priceEvgLb.setPreferredSize(new Dimension(60,20));
		priceEvgLb.setForeground(new Color(255, 255, 255));
		priceEvgTxt.setText(" ");
		priceEvgTxt.setPreferredSize(new Dimension(60,20));
		priceEvgTxt.setForeground(new Color(255, 255, 255));
		
		updownLb.setText("涨跌");
		updownLb.setPreferredSize(new Dimension(60,20));
		updownLb.setForeground(new Color(255, 255, 255));
		updownTxt.setText(" ");
		updownTxt.setPreferredSize(new Dimension(60,20));
		updownTxt.setForeground(new Color(255, 255, 255));
		
		updownRateLb.setText("幅度");
		updownRateLb.setPreferredSize(new Dimension(60,20));
		updownRateLb.setForeground(new Color(255, 255, 255));
		updownRateTxt.setText(" ");
		updownRateTxt.setPreferredSize(new Dimension(60,20));
		updownRateTxt.setForeground(new Color(255, 255, 255));
		
		volumLb.setText("成交量");
		volumLb.setPreferredSize(new Dimension(60,20));
		volumLb.setForeground(new Color(255, 255, 255));
		volumTxt.setText(" ");		
		volumTxt.setPreferredSize(new Dimension(60,20));
		volumTxt.setForeground(new Color(255, 255, 255));		
		
		// Twelve rows in one column, filled in the order added, so each caption sits directly
		// above its value.
		setLayout(new GridLayout(12, 1, 2, 0));
		add(timeLb);
		add(timeTxt);
		add(priceLb);
		add(priceTxt);
		add(priceEvgLb);
		add(priceEvgTxt);
		add(updownLb);
		add(updownTxt);
		add(updownRateLb);
		add(updownRateTxt);
		add(volumLb);
		add(volumTxt);
	}
	
	public JPanel getPanel() {
		if(this == null) initComponents();
		return this;
	}

	
	/**
	 * 
	 * @param map
	 *            要显示的数据
	 */
	public void setLabelTxt(Map map)
	{	
		// A missing key leaves zero or an empty time. Every value except currTime must be a
		// Number, or the cast throws ClassCastException.
		float currPrice = 0f;
		float averPrice = 0f;
		long volumn = 0;
		float preClosePrice = 0f;
		
		if (map.get("currPrice") != null) currPrice = ((Number)map.get("currPrice")).floatValue();
		if (map.get("avgPrice") != null) averPrice = ((Number)map.get("avgPrice")).floatValue();
		if (map.get("volume") != null) volumn = ((Number)map.get("volume")).longValue();		
		if(map.get("preClosePrice") != null) preClosePrice = ((Number)map.get("preClosePrice")).floatValue();
		String currTime = "";
		if(map.get("currTime") != null) currTime = map.get("currTime").toString();
		
		timeTxt.setText(currTime);
		
		// The subtraction is done in float, then rounded to 3 places with mode 4 (half-up). For
		// example, a current price of 10.5 and a previous close of 10.0 give 0.500.
		BigDecimal difPrice = new BigDecimal(currPrice - preClosePrice).setScale(3,4);
		BigDecimal bigClosePrice = new BigDecimal(preClosePrice).setScale(3,4);
		priceTxt.setText(new BigDecimal(currPrice).setScale(3,4).toString());
		priceEvgTxt.setText(new BigDecimal(averPrice).setScale(3,4).toString());
		updownTxt.setText(difPrice.toString());
		// A zero previous close, including a missing one, shows 0.00% instead of dividing by zero.
		if (preClosePrice == 0.0) {
			updownRateTxt.setText("0.00%");
		} else {
			// The product with 100 keeps scale 3, and divide with a rounding mode keeps that
			// scale. So a change of 0.500 over 10.000 gives 50.000/10.000 = 5.000, shown as
			// "5.000%".
			updownRateTxt.setText(difPrice.multiply(new BigDecimal(100)).divide(bigClosePrice,4).toString()+"%");;
		}
		BigDecimal tempVolum = null;
		// Above 100,000,000 the volume is shown in units of 1e8 (250,000,000 → "2.500亿"). Above
		// 1,000,000 it is shown in units of 1e4 (3,456,789 → "345.679万"). Otherwise the raw count
		// is shown.
		if (volumn > 100000000) {
			tempVolum = new BigDecimal(volumn * 1.0 / 100000000).setScale(3,4);
			volumTxt.setText(tempVolum.toPlainString() + "亿");
		} else if (volumn > 1000000) {
			tempVolum = new BigDecimal(volumn * 1.0 / 10000).setScale(3,4);
			volumTxt.setText(tempVolum.toPlainString() + "万");
		} else {
			volumTxt.setText(String.valueOf(volumn));
		}
		
		// The price, change and rate labels share one colour, based on the float difference from
		// the previous close.
		if (currPrice - preClosePrice > 0) {
			priceTxt.setForeground(Color.RED);
			updownTxt.setForeground(Color.RED);
			updownRateTxt.setForeground(Color.RED);
		} else if (currPrice - preClosePrice == 0) {
			priceTxt.setForeground(Color.WHITE);
			updownTxt.setForeground(Color.WHITE);
			updownRateTxt.setForeground(Color.WHITE);
		} else {
			priceTxt.setForeground(Color.GREEN);
			updownTxt.setForeground(Color.GREEN);
			updownRateTxt.setForeground(Color.GREEN);
		}

		
		// The average price is coloured against the same previous close, not against the current
		// price.
		if (averPrice-preClosePrice > 0) {
			priceEvgTxt.setForeground(Color.RED);
		} else if (averPrice - preClosePrice == 0) {
			priceEvgTxt.setForeground(Color.WHITE);
		} else {
			priceEvgTxt.setForeground(Color.GREEN);
		}
	}
	
}
