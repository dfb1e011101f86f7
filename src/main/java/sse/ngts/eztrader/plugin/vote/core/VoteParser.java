/*
 * Loads the shareholder meeting vote file named in the user configuration into the CacheZone
 * caches. loadXmlFile clears the caches, reads the file into the static doc, and calls parse,
 * which turns each /rootvote/company node into a VoteCompanyOrder. generateEntity reads the
 * meeting fields, and its two helpers store vote codes grouped by stype and one VoteEntity per
 * refcode. Any missing node or failed check throws. loadXmlFile catches that and offers a choice
 * between opening the configuration and firing the manual-entry event. Static regex helpers
 * classify proposal ids.
 */
package sse.ngts.eztrader.plugin.vote.core;

import java.awt.Dimension;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.core.util.XmlUtil;
import sse.ngts.common.plugin.config.ConfigManager;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.entity.VoteCompanyOrder;
import sse.ngts.eztrader.plugin.core.model.entity.VoteEntity;

/**
 * 投票文件解析
 */
public class VoteParser {

	/**
	 * Created on the first getInstance call.
	 */
	private static VoteParser instance = null;

	private static final Logger log = Logger.getLogger(VoteParser.class);

	/**
	 * Holds the most recently parsed document; each loadXmlFile call replaces it.
	 */
	public static Document doc = null;

	/**
	 * Absolute XPath from the root; the other node names below are resolved relative to each
	 * company element.
	 */
	private static String nodeCompany = "/rootvote/company";

	private static String nodeCompanycode = "companycode";

	private static String nodeCompanyinfo = "companyinfo";

	private static String nodeMeetingseq = "meetingseq";

	private static String nodeMeetingdatebegin = "meetingdatebegin";

	private static String nodeMeetingdateend = "meetingdateend";
	
	private static String nodMeetiingdesc = "meetingdesc";
	
	private static String nodeMeetingtype = "meetingtype";

	private static String nodeVoteCodeList = "votecodelist/votecode";

	/**
	 * Selected under each company element, while vrole is selected under each vote element.
	 */
	private static String nodeVote = "volist/vote";

    private static String vrole = "vrolelist/vrole";
    
    /**
     * Source of VoteEntity ids; it is only ever incremented, so ids keep growing across reloads
     * even though the caches are cleared.
     */
    private static long id = 0;
	
	// 议案编号匹配模式
	private static final String TITLE_PATTERN = "[1-9][0-9]*(\\.0{2,})?";
	
	// 标题后缀补零模式
	private static final String TITLE_SUFFIX_PATTERN = "\\.0{2,}";
	
	// 空字符串
	private static final String STRING_EMPTY = "";
	
	// 标题编号是否为补零结尾模式
	private static final String TITLE_ZEROTAIL_PATTERN = "[1-9][0-9]*(\\.0{2,})";
	
	// 议案编号模式：数字.数字
	private static final String VID_PATTERN = "[1-9][0-9]*(\\.[0-9]{2,})?";
	
	// 最大refcode数目20
	private static final int MAX_REFCODE_NUM = 20;

	public static VoteParser getInstance() {
		if (instance == null) {
			instance = new VoteParser();
		}
		return instance;
	}

	private VoteParser() {
	}

	/**
	 * 根据配置文件的路径，解析投票xml文件进行模型初始化
	 * 
	 */
	public boolean loadXmlFile() {
		// 1、清空所有初始化数据
		CacheZone.voteCompanyOrderMap.clear();
		// All three caches are cleared before the file is checked, so a missing or malformed file
		// leaves them empty.
		CacheZone.voteCode2refcodeMap.clear();
		CacheZone.voteEntitiesMap.clear();

		// 2、获取xml文件的全路径
		String voteFileName = EzTraderUserConfig.getInstance()
				.getVtlsXmlFilePath();

		try {
			File file = new File(voteFileName);
			// A missing file is turned into an exception so it reaches the same catch and choice
			// dialog as parse errors.
			if (!file.exists()) {
				log.info("文件：" + voteFileName + "不存在, 请检查！");
				throw new Exception("文件[" + voteFileName + "]不存在！");
			}

			// 把xml文件装换为doc
			doc = XmlUtil.xml2Doc(voteFileName);
			// A null document from xml2Doc is reported as a format error.
			if (null == doc) {
				log.info("读取请求文件失败！");
				throw new Exception("文件[" + voteFileName + "]格式不正确");
			}
			// 初始化模型
			parse();
			// Returns true only when parse completed without throwing.
			return true;
		} catch (Exception e) {
			log.info(e.getMessage());
			// Every failure ends here with the choice dialog and a false return; entries already
			// cached before the failing node remain in CacheZone.
			selectOption(e.getMessage());
			return false;
		}
	}

	private void selectOption(String msg) {
		/* 定制按钮标签名称 */
		JOptionPane userChoosePane = null;

		userChoosePane = new JOptionPane(msg,
				JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);

		// Depends on the option pane's component order: child 1 is taken as the button panel, and
		// its children 0 and 1 as the YES and NO buttons.
		JPanel buttonPanel = (JPanel) userChoosePane.getComponent(1);
		JButton yesBtn = (JButton) buttonPanel.getComponent(0);
		JButton noBtn = (JButton) buttonPanel.getComponent(1);
		yesBtn.setText("配置议案文件路径");
		yesBtn.setPreferredSize(new Dimension(120, 30));

		noBtn.setText("打开应急手工录入");
		noBtn.setPreferredSize(new Dimension(120, 30));
		yesBtn.validate();
		noBtn.validate();
		// 选择对话框
		JDialog userChooseDlg = userChoosePane.createDialog("议案文件操作失败");
		userChooseDlg.setIconImage(UIManager.getInstance().getFrame()
				.getIconImage());
		userChooseDlg.setVisible(true);
		// getValue is null when the dialog is closed without pressing a button, and then neither
		// action runs.
		if (userChoosePane.getValue() != null) {
			// YES is the relabelled configure-path button and NO the emergency manual-entry
			// button.
			int res = ((Integer) userChoosePane.getValue());
			if (res == JOptionPane.YES_OPTION)// 配置文件
			{
				ConfigManager.getInstance().showConfigDialog();
			} else if (res == JOptionPane.NO_OPTION) {
				// 打开应急手工录入
				Event event = new SimpleEvent(
						EzTraderEID.EID_VOTE_ORDER_ADD_DLG, null, null, null);
				// Manual entry is opened indirectly, by firing EID_VOTE_ORDER_ADD_DLG on the chain
				// with no data.
				ChainServiceImpl.getInstance().getChain().fireEvent(event);
			}
		}
	}

	/**
	 * 执行解析
	 * 
	 */
	private void parse() throws Exception {

		List<Element> nodeList = doc.selectNodes(nodeCompany);
		// Each company node becomes one cached order; no company nodes at all makes the whole load
		// fail.
		if (ValidityUtil.isValid(nodeList)) {
			for (Element fileItem : nodeList) {
				VoteCompanyOrder entity = generateEntity(fileItem);

				if (null != entity) {
					CacheZone.putVoteCompanyOrder(entity);
				}
			}
		} else {
			throw new Exception("文件中有结点: " + nodeCompany + "不存在！");
		}
	}

	/**
	 * 创建股东大会信息
	 * 
	 * @param fileItem
	 * 
	 * @return VoteCompanyOrder
	 */
	public VoteCompanyOrder generateEntity(Element fileItem) throws Exception {
		VoteCompanyOrder order = new VoteCompanyOrder();

		String companyCode;
		String companyName;
		String meetingSeq;
		String meetingDateBegin;
		String meetingDateEnd;
		String meetiingDesc;
		String meetingType;
		try {
			// dom4j element returns null for a missing child, so getTextTrim throws
			// NullPointerException, which the catch rewraps with the company-info prefix.
			companyCode = fileItem.element(nodeCompanycode).getTextTrim();
			companyName = fileItem.element(nodeCompanyinfo).getTextTrim();
			meetingSeq = fileItem.element(nodeMeetingseq).getTextTrim();
			
			// meetingSeq must pass ValidityUtil.isValid and be at most 10 characters, checked
			// before the remaining fields are read.
			if(notValidMeetingSeq(meetingSeq)) {
			    throw new Exception("产品代码meetingSeq不存在或超长【" + meetingSeq + "】");
			}
			
			meetingDateBegin = fileItem.element(nodeMeetingdatebegin).getTextTrim();
			meetingDateEnd = fileItem.element(nodeMeetingdateend).getTextTrim();
			meetiingDesc = fileItem.element(nodMeetiingdesc).getTextTrim();
			meetingType = fileItem.element(nodeMeetingtype).getTextTrim();
		} catch (Exception e) {
			throw new Exception("解析投票文件股东大会信息出错, " + e.getMessage());
		}

		// Long.valueOf throws NumberFormatException for a sequence such as A1; this is outside the
		// try, so that message gets no prefix.
		order.setId(Long.valueOf(meetingSeq));
		order.setCompanyCode(companyCode);
		order.setCompanyName(companyName);
		order.setMeetingSeq(meetingSeq);
		order.setMeetingDateBegin(meetingDateBegin);
		order.setMeetingDateEnd(meetingDateEnd);
		order.setMeetiingDesc(meetiingDesc);
		order.setMeetingType(meetingType);
		
		// 投票的券代码
		setVoteCodeList(meetingSeq, fileItem);

		// 投票内容
		setVoteList(meetingSeq, fileItem);

		// By this point both helpers have already written into CacheZone; the caller stores the
		// order itself.
		return order;
	}

	/**
	 * 针对每场股东大会都有独立的投票的券1.当前留存股东大会对应的投票的券，2.投票的券去重
	 * @param meetingSeq
	 * @param fileItem
	 * @throws Exception
	 */
	private void setVoteCodeList(String meetingSeq, Element fileItem)
			throws Exception {
		// 1、投票券列表
		List<Element> nodeList = fileItem.selectNodes(nodeVoteCodeList);
		if (ValidityUtil.isValid(nodeList)) {
			// Groups codes by their stype attribute: codes A and B with stype 1 become {1: [A,
			// B]}; the HashSet drops repeats, and a missing stype groups under the null key.
			Map<String, Set<String>> map = new HashMap<String, Set<String>>();
			for (Element voteCodeNode : nodeList) {
			    // Unlike the meeting fields, this text is not trimmed, so surrounding whitespace
			    // counts toward the six-character limit.
			    String voteCode = voteCodeNode.getText();
			    if(notValidInstrumentId(voteCode)) {
			        throw new Exception("产品代码votecode不存在或超长【" + voteCode +  "】");
			    }
				// 券种
				String stype = voteCodeNode.attributeValue("stype");
				if (!map.containsKey(stype)) {
					map.put(stype, new HashSet<String>());
				}
				// 一场股东大会的投票券加入
				map.get(stype).add(voteCode);
			}
			// 整个文件中所有投票券
			CacheZone.voteCode2refcodeMap.put(meetingSeq, map);
		} else {
			throw new Exception("文件中有结点: " + nodeVoteCodeList + "不存在！");
		}
	}
	
	/**
	 * 校验产品代码合法性
	 * @param voteCode 投票代码
	 * @return
	 */
	private boolean notValidInstrumentId(String voteCode) {
	    // Fails when the code is not valid per ValidityUtil or is longer than 6 characters:
	    // 1234567 fails, 123456 passes.
	    return !ValidityUtil.isValid(voteCode) 
                || ValidityUtil.isValid(voteCode) && voteCode.length() > 6;
	}
	
	private boolean notValidMeetingSeq(String meetingSeq) {
	    // Same shape as the code check, with a 10-character limit.
	    return !ValidityUtil.isValid(meetingSeq) 
                || ValidityUtil.isValid(meetingSeq) && meetingSeq.length() > 10;
	}
	
	/**
	 * 判断议案编号是否合法
	 * @param vid
	 * @return
	 */
	private boolean notValidVid(String vid) {
        // Fails when invalid, longer than 10 characters, or not matching VID_PATTERN: 1 and 2.01
        // pass, while 2.1 (one fractional digit), 01 and 0.01 fail.
        return !ValidityUtil.isValid(vid) 
                || ValidityUtil.isValid(vid) && vid.length() > 10
                || ValidityUtil.isValid(vid) && !vid.matches(VID_PATTERN);
    }
	
	/**
	 * 股东大会下的投票议案信息，每个refcode生成一条VoteEntity放入缓存
	 * 
	 * @param meetingseq
	 * @param fileItem
	 * @throws Exception 
	 */
	private void setVoteList(String meetingseq, Element fileItem) throws Exception {
	    // The whole walk is wrapped, so any failure, including a NullPointerException from a vrole
	    // without refcode at the split, gets the proposal-detail prefix.
	    try {
    		List<Element> nodeList = fileItem.selectNodes(nodeVote);
    		if (ValidityUtil.isValid(nodeList)) {
    			for (Element voteNode : nodeList) {
    			    // 议案编号
    				String vid = voteNode.attributeValue("vid"); 
    				String vinfo = voteNode.attributeValue("vinfo");
    				String vtype = voteNode.attributeValue("vtype");
    				String vrelation = voteNode.attributeValue("vrelation");
    				String vleijino = voteNode.attributeValue("vleijino");
    				
    				// 合法性校验
    				if(notValidVid(vid)) {
    				    throw new Exception("议案编号不存在、超长或格式不正确：" + vid);
    				}
    				// 议案的持仓证券数据
    				List<Element> nodeList1 = voteNode.selectNodes(vrole);

    				// 临时使用,用于存放一条数据中，所有的refcode，后续将会遍历
    				String[] refcodes = null;
    				// Every vote node needs at least one vrole child, otherwise the load fails.
    				if (ValidityUtil.isValid(nodeList1)) {
    					for (Element roleNode : nodeList1) {
    						String itemrefcode =roleNode.attributeValue("refcode");
    						// 需要将refcode中的（|）分隔后的数据，每个数据都要放到一条VoteEntity中
    						refcodes = itemrefcode.split("\\|");
    						// For example, refcode A|B|C splits into three codes; more than 20
    						// pieces rejects the file.
    						if(refcodes.length > MAX_REFCODE_NUM) {
    						    String msg = "议案对应字段refcode数目超过20个：" + itemrefcode;
    						    log.error(msg);
    						    throw new Exception(msg);
    						}
    						for(String refcode : refcodes) {
    						    if(notValidInstrumentId(refcode)) {
    						        throw new Exception("refcode不存在或超长【" 
    						            + refcode +  "】");
    						    }
    						    VoteEntity voteEntity = new VoteEntity();
                                // One entity per refcode per vrole: vid 1 with refcode A|B yields
                                // two entities that share vid, vinfo and vtype, with consecutive
                                // ids.
                                voteEntity.setId(id++);
                                voteEntity.setMeetingSeq(meetingseq);
                                voteEntity.setVid(vid);
                                voteEntity.setVinfo(vinfo);
                                // vleijino is kept only for title ids such as 3 or 3.00, and left
                                // unset for sub-items like 3.01.
                                if(isVoteTitle(vid)) {
                                    voteEntity.setVleijiNo(vleijino);
                                }
                                
                                voteEntity.setVtype(vtype);
                                voteEntity.setSecurity(refcode);
                                
                                // Entities are cached one at a time, so those created before a
                                // later bad refcode stay in the cache.
                                CacheZone.putVoteEntity(voteEntity);
    						}
    					}
    				} else {
    					throw new Exception("文件中有结点: " + vrole + "不存在！");
    				}
    			}
    		} else {
    			throw new Exception("文件中有结点: " + nodeVote + "不存在！");
    		}	    
		} catch(Exception e) {
		    // The prefix is added once here, covering the throws inside the loop.
		    throw new Exception("解析投票文件投票议案详情出错，"+ e.getMessage());
		}
	}
	
	/**
	 * Title ids are whole numbers, optionally followed by a dot and two or more zeros: 5 and 5.000
	 * match, 5.0 and 5.01 do not; a null vid throws.
	 */
	public static boolean isVoteTitle(String vid) {
	    // 整数或以.00、.000等结尾的vid认为是标题号
	    return vid.matches(TITLE_PATTERN);
	}
	
	public static String getPrefix(String vid) {
	    // Removes the zero tail, so 5.00 becomes 5; 5.01 contains no dot followed by two zeros and
	    // is returned unchanged.
	    return vid.replaceAll(TITLE_SUFFIX_PATTERN, STRING_EMPTY);
	}
	
	public static boolean matchTitleZeroTail(String vid) {
	    // Like isVoteTitle, but the zero tail is required: 5.00 matches, 5 does not.
	    return vid.matches(TITLE_ZEROTAIL_PATTERN);
	}
	
	public static boolean matchVidPat(String vid) {
        // The same pattern test that notValidVid applies, without its validity and length checks.
        return vid.matches(VID_PATTERN);
    }
}
