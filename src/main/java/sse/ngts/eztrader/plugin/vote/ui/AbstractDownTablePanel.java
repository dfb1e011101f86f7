/*
 * Abstract table panel of VoteEntity rows whose subclasses must implement selectAllAgreeBox,
 * selectAllRejectBox and selectAllDropBox, each taking a code string.
 */
package sse.ngts.eztrader.plugin.vote.ui;

import sse.ngts.eztrader.plugin.core.component.EzTraderModelTablePanel;
import sse.ngts.eztrader.plugin.core.model.entity.VoteEntity;

public abstract class AbstractDownTablePanel extends EzTraderModelTablePanel<VoteEntity>{
	
	private static final long serialVersionUID = 6131812007726806010L;

	public abstract void selectAllAgreeBox(String code);
	
	
	public abstract void selectAllRejectBox(String code);
	
	
	public abstract void selectAllDropBox(String code);
	
}
