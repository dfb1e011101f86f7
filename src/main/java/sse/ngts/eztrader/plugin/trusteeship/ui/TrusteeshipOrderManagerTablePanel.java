/*
 * Configures the generic model table used by the management dialog. The column codes, headers and
 * widths are parallel arrays of eleven entries each, read by the base class through the three
 * getters when the constructor calls initTable. Index i of each array describes the same column,
 * so an edit to one array must be matched in the other two.
 */
package sse.ngts.eztrader.plugin.trusteeship.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.trusteeship.entity.TrusteeshipOrder;

public class TrusteeshipOrderManagerTablePanel extends EzTraderModelTablePanel<TrusteeshipOrder>{
	private static final long serialVersionUID = 1L;
    private String[] columnsCodes = new String[] {"Reff",
            "InstrSubTypeName","Security", 
            "SecurityName", "Qty","Account", "Pbu", "BankAccount","Text","StatusDesc","errorCode"
    };
    private String[] columnsNames = new String[] {"编号",
            "产品类型","证券代码", "证券名称", "托管数量","证券账户", "交易单元", "银行间托管账户","备注","状态","错误代码"
    };
    
    private int[] columnWidths = new int[]{80, 80, 80, 80, 80, 80, 80, 120, 80, 80, 80};

    protected String[] getColumnsNames() {
        return columnsNames;
    }

    protected String[] getColumnsCodes() {
        return columnsCodes;
    }

    protected int[] getColumnWidths() {
        return columnWidths;
    }
	
	public TrusteeshipOrderManagerTablePanel(){
		init();
	}

	public void init() {
		super.initTable();
	}

}
