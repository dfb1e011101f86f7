/*
 * Defines the enquiry order table: thirteen columns given as field codes, Chinese headers and
 * equal 80-pixel widths, which must stay in the same order across the three arrays. The
 * constructor asks the base class to build the table. The overridden model factory turns each
 * EnquiryOrder into a row by reading every column code from the order, blanking zero prices, and
 * appending the order object itself after the visible cells.
 */
package sse.ngts.eztrader.plugin.enquiry.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import sse.ngts.common.core.util.CommonUtil;
import sse.ngts.common.plugin.view.ui.swing.table.ModelTableModel;
import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.enquiry.entity.EnquiryOrder;

public class EnquiryOrderManagerTablePanel extends EzTraderModelTablePanel<EnquiryOrder> {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Each code names a field read from the order by CommonUtil.getValueByField. Entry i matches
   * columnsNames[i] and columnWidths[i].
   */
  private String[] columnsCodes = new String[] { "Reff", "Security", "SecurityName", "SideName", "Qty", "Price", "DealerName", "Pbu", "Account", "Text", "OppText", "StatusDesc", "errorCode"};
  

  private String[] columnsNames = new String[] { "编号", "证券代码", "证券名称", "买卖", "数量", "价格", "询价对象", "交易单元", "证券账户", "备注", "对手方备注", "状态", "错误代码"};
  
  private int[] columnWidths = new int[] { 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80};
  
  protected String[] getColumnsNames() {
    return this.columnsNames;
  }
  
  protected String[] getColumnsCodes() {
    return this.columnsCodes;
  }
  
  protected int[] getColumnWidths() {
    return this.columnWidths;
  }
  
  /**
   * 构造方法
   */
  public EnquiryOrderManagerTablePanel() {
    
    init();
  }
  
  /**
   * 初始化
   */
  public void init() {
    
    super.initTable();
  }
  
  /**
   * 重写为构造Model类型为EnquiryOrder的ModelTableModel对象
   */
  protected ModelTableModel<EnquiryOrder> constructModelTableModel() {
    final String[] columnNames = this.getColumnsNames();
    final String[] columnCodes = this.getColumnsCodes();
    ModelTableModel<EnquiryOrder> modelModel = new ModelTableModel<EnquiryOrder>(new ArrayList<EnquiryOrder>(), columnNames == null ? null : Arrays.asList(columnNames),
        columnCodes == null ? null : Arrays.asList(columnCodes)) {
      
      private static final long serialVersionUID = 1468928896014885653L;
      
      @Override
      public List<Object> convertModelToRow(EnquiryOrder model) {
        
        if (model == null) {
          return null;
        }
        List<Object> row = new ArrayList<Object>();
        Iterator<String> attI = this.getColumnCodes().iterator();
        while (attI.hasNext()) {
          Object value = "";
          String next = attI.next();
          value = CommonUtil.getValueByField(model, next);
          // A price whose text is exactly 0.000 or 0.0 becomes an empty cell. For example a zero
          // BigDecimal of scale 3 prints as 0.000 and is blanked, while 0 or 0.00 is shown as is.
          if (next.startsWith("Price")) {
            Object temp = value;
            if (temp != null && (temp.toString().equals( "0.000" )||temp.toString().equals( "0.0" ))) {
              value = null;
            }
          }
          row.add(value);
        }
        // The order itself is added as one element past the thirteen column values, so each row
        // carries its source object.
        row.add(model);
        return row;
      }
    };
    return modelModel;
  }
  
}
