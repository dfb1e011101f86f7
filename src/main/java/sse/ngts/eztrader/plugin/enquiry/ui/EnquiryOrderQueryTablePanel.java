/*
 * Shows enquiry orders in a Swing table by supplying column codes, headers and widths to the
 * shared model-table panel base class. Each row is built by reading the field named by each column
 * code from an order, blanking zero prices, and then appending the order itself.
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

public class EnquiryOrderQueryTablePanel extends EzTraderModelTablePanel<EnquiryOrder> {

    private static final long serialVersionUID = 1L;

    /**
     * Each code is a field name that CommonUtil.getValueByField reads from an EnquiryOrder, and
     * its position must match the header at the same index in columnsNames.
     */
    private String[] columnsCodes = { "Reff", "Security", "SecurityName", "Account", "DealerName", "Pbu", "SideName", "Qty", "Price",  "StatusDesc", "ErrorCode", "OrigReff", "OrderTypeName","Text","OppText"};

    private String[] columnsNames = { "编号", "证券代码", "证券名称", "证券账户","被询价方","交易单元", "买卖", "数量", "价格", "状态", "错误代码", "被撤编号", "订单类型","备注","对手方备注"};

    private int[] columnWidths = { 80, 80, 80, 80, 80, 80, 60, 80, 80, 70, 70, 80, 80, 80};

    protected String[] getColumnsNames() {
        return this.columnsNames;
    }

    protected String[] getColumnsCodes() {
        return this.columnsCodes;
    }

    protected int[] getColumnWidths() {
        return EnquiryOrderQueryTablePanel.this.columnWidths;
    }

    public EnquiryOrderQueryTablePanel() {
        super();
        // The table is set up here, right after the base constructor has run.
        this.init();
    }

    public void init() {
        super.initTable();
    }

    protected ModelTableModel<EnquiryOrder> constructModelTableModel() {
        String[] columnNames = getColumnsNames();
        String[] columnCodes = getColumnsCodes();
        // The model starts with an empty list, and a null name or code array is passed on as a
        // null list.
        return new ModelTableModel<EnquiryOrder>(new ArrayList<EnquiryOrder>(), (columnNames == null ? null : Arrays.asList(columnNames)), (columnCodes == null ? null : Arrays.asList(columnCodes))) {

            private static final long serialVersionUID = 1468928896014885653L;

            @Override
            public List<Object> convertModelToRow(EnquiryOrder model) {
                // A null order gives a null row rather than an empty one.
                if (model == null) {
                    return null;
                }
                List<Object> row = new ArrayList<Object>();
                // Cells are added in column-code order, so each value lines up with its header.
                Iterator<String> attI = getColumnCodes().iterator();
                while (attI.hasNext()) {
                    Object value = "";
                    String next = attI.next();
                    value = CommonUtil.getValueByField(model, next);
                    // a zero price is shown as an empty cell
                    if (next.startsWith("Price")) {
                        Object temp = value;
                        if (temp != null) {
                            // Only the exact strings "0.000" and "0.0" are blanked, so a price
                            // such as "0.00" or "0" still shows.
                            if (temp.toString().equals("0.000") || temp.toString().equals("0.0")) {
                                value = null;
                            }
                        }
                    }
                    row.add(value);
                }
                // The order itself is appended after the cells, so 15 codes give a 16-element row.
                row.add(model);
                return row;
            }

        };
    }
}
