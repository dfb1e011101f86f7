/*
 * Swing panel for editing two database connections (public and private data) and the path of the
 * network voting proposal file, plugged into the configuration dialog through IConfig. Values flow
 * from EzTraderUserConfig into the text fields via parseData, on refresh, cancel or default. They
 * flow back via handleApply, on apply or OK, which validates every database field before writing
 * and saving. ConfigHandlerImpl calls setConfigEnabled to lock the database fields while the user
 * is logged in.
 */
package sse.ngts.eztrader.plugin.config.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.config.IConfig;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.BrokerDbConn;

/**
 * 数据参数配置面板
 * 
 *
 */
public class DataConfigPanel extends JPanel implements IConfig {
	private static final long serialVersionUID = -1323821141488462444L;

	private static final Logger log = Logger.getLogger(DataConfigPanel.class);
	
	/**
	 * Public-data connection fields, laid out in the first titled sub-panel; handleApply stores
	 * them on the public BrokerDbConn.
	 */
	private JTextField jTextFieldPubDBDriver;
	private JTextField jTextFieldPubDbUrl;
	private JTextField jTextFieldPubDataTableName;
	private JTextField jTextFieldExternalRefTableName;
	private JTextField jTextFieldPubDbUser;
	
	/**
	 * Private-data connection fields for the second sub-panel, stored on the private BrokerDbConn.
	 */
	private JTextField jTextFieldPriDBDriver;
	private JTextField jTextFieldPriDbUrl;
	private JTextField jTextFieldReqRespTableName;
	private JTextField jTextFieldExecreportTableName;
	private JTextField jTextFieldUserLoginTableName;
	private JTextField jTextFieldPriDbUser;
	
	/**
	 * Read-only path of the voting proposal file; only the chooser button and parseData change its
	 * text.
	 */
	private JTextField jTextFieldVoteFileDir;
	
	/**
	 * Builds the widgets and sets the panel name. The database fields stay empty until parseData
	 * runs through refresh or handleDefault, while the vote file path is filled at once inside
	 * initComponent.
	 */
	public DataConfigPanel() {
		initComponent();
		init();
	}
	
	private void initComponent() {
		/* 公共数据表部分 */
		JPanel pane = new JPanel();
		pane.setBorder(BorderFactory.createTitledBorder("公共数据信息"));			
		pane.setLayout(new GridBagLayout());
		// Each label uses row++ and its field uses row - 1, so both share a row: the first pair
		// goes to row 0 and leaves row at 1 for the next pair.
		int row = 0;
		
		JLabel jLabelPubDbDriver;
		
		jLabelPubDbDriver = new JLabel("JDBC Driver:");
		jTextFieldPubDBDriver = new JTextField();
		pane.add(jLabelPubDbDriver,
				new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 0), 0, 0));
		// A weightx of 1.0 with HORIZONTAL fill gives the column 1 text fields all extra width,
		// while labels at weight 0 keep their natural size.
		pane.add(jTextFieldPubDBDriver, new GridBagConstraints(1, row - 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
		
		JLabel jLabelPubDbUrl = new JLabel("JDBC URL:");
		jTextFieldPubDbUrl = new JTextField();
		pane.add(jLabelPubDbUrl, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		pane.add(jTextFieldPubDbUrl,
				new GridBagConstraints(1, row - 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 5, 5), 0, 0));
		
		JLabel jLabelPubDataTableName = new JLabel("公共数据表：");
		jTextFieldPubDataTableName = new JTextField();
		pane.add(jLabelPubDataTableName, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		pane.add(jTextFieldPubDataTableName, new GridBagConstraints(1, row - 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
		
		JLabel jLabelExternalRefTableName = new JLabel("外部参考数据表：   ");
		jTextFieldExternalRefTableName = new JTextField();
		pane.add(jLabelExternalRefTableName, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		pane.add(jTextFieldExternalRefTableName, new GridBagConstraints(1, row - 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));

		JLabel jLabelPubDbUser = new JLabel("数据库用户名：");
		jTextFieldPubDbUser = new JTextField();
		pane.add(jLabelPubDbUser, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		pane.add(jTextFieldPubDbUser,
				new GridBagConstraints(1, row - 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 5, 5), 0, 0));

		/* 私有数据表部分 */
		JPanel pane1 = new JPanel();
		pane1.setBorder(BorderFactory.createTitledBorder("私有数据信息"));
		pane1.setLayout(new GridBagLayout());
		// Separate row counter for the private sub-panel, so its own grid also starts at row 0.
		int rowTemp = 0;
		
		JLabel jLabelPriDbDriver = new JLabel("JDBC Driver:");
		jTextFieldPriDBDriver = new JTextField();
		pane1.add(jLabelPriDbDriver,
				new GridBagConstraints(0, rowTemp++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		pane1.add(jTextFieldPriDBDriver, new GridBagConstraints(1, rowTemp - 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
		
		JLabel jLabelPriDbUrl = new JLabel("JDBC URL:");
		jTextFieldPriDbUrl = new JTextField();
		pane1.add(jLabelPriDbUrl, new GridBagConstraints(0, rowTemp++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		pane1.add(jTextFieldPriDbUrl,
				new GridBagConstraints(1, rowTemp - 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 5, 5), 0, 0));
		
		JLabel jLabelReqRespTableName = new JLabel("请求及响应接口表：");
		jTextFieldReqRespTableName = new JTextField();
		pane1.add(jLabelReqRespTableName, new GridBagConstraints(0, rowTemp++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		pane1.add(jTextFieldReqRespTableName, new GridBagConstraints(1, rowTemp - 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
		
		JLabel jLabelExecreportTableName = new JLabel("执行报告表：");
		jTextFieldExecreportTableName = new JTextField();
		pane1.add(jLabelExecreportTableName, new GridBagConstraints(0, rowTemp++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		pane1.add(jTextFieldExecreportTableName, new GridBagConstraints(1, rowTemp - 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
		
		JLabel jLabelUserLoginTableName = new JLabel("用户表：");
		jTextFieldUserLoginTableName = new JTextField();
		pane1.add(jLabelUserLoginTableName, new GridBagConstraints(0, rowTemp++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		pane1.add(jTextFieldUserLoginTableName, new GridBagConstraints(1, rowTemp - 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
		
		JLabel jLabelPriDbUser = new JLabel("数据库用户名：");
		jTextFieldPriDbUser = new JTextField();
		pane1.add(jLabelPriDbUser, new GridBagConstraints(0, rowTemp++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		pane1.add(jTextFieldPriDbUser,
				new GridBagConstraints(1, rowTemp - 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 5, 5), 0, 0));
		
		
		//网络投票, 选取投票议案文件
		JPanel pane2 = new JPanel();
		pane2.setBorder(BorderFactory.createTitledBorder("网络投票配置"));
		pane2.setLayout(new GridBagLayout());
		int rowVote = 0;
		
		JLabel sourceFileLabel = new JLabel("请选择投票议案文件");
		jTextFieldVoteFileDir = new JTextField();
		// Not editable, so the path can only come from the chooser or from the saved
		// configuration.
		jTextFieldVoteFileDir.setEditable(false);
		jTextFieldVoteFileDir.setText(EzTraderUserConfig.getInstance().getVtlsXmlFilePath());
		
		final JFileChooser fileChooser = new JFileChooser();
		// Directories can be selected as well as files; a chosen directory passes the exists check
		// below and its path is stored.
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setFileFilter(new FileFilter() {
			// Matches names made of vtls, exactly four digits and .xml. For example, vtls0315.xml
			// matches, while vtls315.xml and VTLS0315.xml do not, since String.matches needs the
			// whole name to match case-sensitively.
			private String VTLS_FILENAME = "vtls[0-9]{4}\\.xml";
			@Override
			public String getDescription() {
				return "网络投票文件过滤";
			}
			
			@Override
			public boolean accept(File f) {
				// Directories always pass so the user can browse into them; the filter only
				// narrows which files are listed.
				if(f.isDirectory()) {
					return true;
				}
				return f.getName().matches(VTLS_FILENAME);
			}
		});
		final JButton btn = new JButton("...");
		btn.setPreferredSize(new Dimension(25, 25));
		btn.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// The dialog is modal with this panel as parent, so the code below runs only after
				// it closes.
				int returnVal = fileChooser.showOpenDialog(DataConfigPanel.this);
				// Cancelling or closing the dialog leaves the current path unchanged.
				if(returnVal != JFileChooser.APPROVE_OPTION) {
					return;
				}
				File file = fileChooser.getSelectedFile();				
                // A null or missing selection shows an error and returns focus to the button,
                // keeping the previous path.
                if( file == null || !file.exists()){
                	JOptionPane.showMessageDialog(DataConfigPanel.this, "请选择网络投票议案文件", "错误", JOptionPane.ERROR_MESSAGE);
                	btn.requestFocus();
                	return;
                }

                // The absolute path is stored, so the saved value does not depend on the working
                // directory.
                jTextFieldVoteFileDir.setText(file.getAbsolutePath());
			}
		});
		
		JLabel sourceFileLabelDesc = new JLabel("*(请确保投票议案文件名格式为：vtlsmmdd.xml, mmdd为交易月日)");
		sourceFileLabelDesc.setForeground(Color.red);
		
		// Columns weighted 0.1, 0.8 and 0.1 give the path field most of the extra width; the red
		// hint on the next row spans all three columns.
		pane2.add(sourceFileLabel, new GridBagConstraints(0, rowVote, 1, 1, 0.1, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		pane2.add(jTextFieldVoteFileDir, new GridBagConstraints(1, rowVote, 1, 1, 0.8, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		pane2.add(btn, new GridBagConstraints(2, rowVote, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		pane2.add(sourceFileLabelDesc, new GridBagConstraints(0, rowVote+1, 3, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		/* 管理面板添加各组件 */
		int gridRow = 1;
		// The three sub-panels stack in column 0 at rows 1, 2 and 3, each stretched horizontally
		// with 15-pixel side insets.
		setLayout(new GridBagLayout());
		add(pane,  new GridBagConstraints(0, gridRow++, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 15), 0, 0));
		add(pane1,  new GridBagConstraints(0, gridRow++, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 15), 0, 0));

		add(pane2,  new GridBagConstraints(0, gridRow++, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 15), 0, 0));

	}

	private void init() {
		setName("数据库配置");
	}
	
	@Override
	public List<IConfig> getChildren() {
		return null;
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	public boolean handleApply() {
		if(!ValidityUtil.isValid(jTextFieldPubDBDriver.getText())){
			JOptionPane.showMessageDialog(this, "公共数据配置的数据库驱动不能为空");
			jTextFieldPubDBDriver.requestFocus();
			return false;
		}
		if(!ValidityUtil.isValid(jTextFieldPubDbUrl.getText())){
			JOptionPane.showMessageDialog(this, "公共数据配置的数据库URL不能为空");
			jTextFieldPubDbUrl.requestFocus();
			return false;
		}
		if(!ValidityUtil.isValid(jTextFieldPubDataTableName.getText())){
			JOptionPane.showMessageDialog(this, "公共数据表配置的表名不能为空");
			jTextFieldPubDataTableName.requestFocus();
			return false;
		}
		if(!ValidityUtil.isValid(jTextFieldExternalRefTableName.getText())){
			JOptionPane.showMessageDialog(this, "外部参考数据表配置的表名不能为空");
			jTextFieldExternalRefTableName.requestFocus();
			return false;
		}
		if(!ValidityUtil.isValid(jTextFieldPubDbUser.getText())){
			JOptionPane.showMessageDialog(this, "公共数据配置的数据库用户名不能为空");
			jTextFieldPubDbUser.requestFocus();
			return false;
		}
		if(!ValidityUtil.isValid(jTextFieldPriDBDriver.getText())){
			JOptionPane.showMessageDialog(this, "私有数据配置的数据库驱动不能为空");
			jTextFieldPriDBDriver.requestFocus();
			return false;
		}
		if(!ValidityUtil.isValid(jTextFieldPriDbUrl.getText())){
			JOptionPane.showMessageDialog(this, "私有数据配置的数据库URL不能为空");
			jTextFieldPriDbUrl.requestFocus();
			return false;
		}
		if(!ValidityUtil.isValid(jTextFieldReqRespTableName.getText())){
			JOptionPane.showMessageDialog(this, "请求及响应接口表配置的表名不能为空");
			jTextFieldReqRespTableName.requestFocus();
			return false;
		}
		if(!ValidityUtil.isValid(jTextFieldExecreportTableName.getText())){
			JOptionPane.showMessageDialog(this, "执行报告表配置的表名不能为空");
			jTextFieldExecreportTableName.requestFocus();
			return false;
		}
		if(!ValidityUtil.isValid(jTextFieldUserLoginTableName.getText())){
			JOptionPane.showMessageDialog(this, "用户表配置的表名不能为空");
			jTextFieldUserLoginTableName.requestFocus();
			return false;
		}
		if(!ValidityUtil.isValid(jTextFieldPriDbUser.getText())){
			JOptionPane.showMessageDialog(this, "私有数据配置的数据库用户名不能为空");
			jTextFieldPriDbUser.requestFocus();
			return false;
		}

		// A missing connection object is created and attached to the configuration before being
		// filled, so applying also works when no connection was stored yet.
		BrokerDbConn pubdb = EzTraderUserConfig.getInstance().getDbConfig().getPubTableDb();
		if(pubdb == null){
			pubdb = new BrokerDbConn();
			EzTraderUserConfig.getInstance().getDbConfig().setPubDataDb(pubdb);
		}
		pubdb.setJdbcDriver(jTextFieldPubDBDriver.getText());
		pubdb.setJdbcUrl(jTextFieldPubDbUrl.getText());
		// Table names are stored under string keys; these must stay identical to the keys
		// parseData reads, or a saved name will not come back into its field.
		pubdb.setTableName("PubDataTable", jTextFieldPubDataTableName.getText());
		pubdb.setTableName("ReferenceTable", jTextFieldExternalRefTableName.getText());
		pubdb.setUsername(jTextFieldPubDbUser.getText());

		BrokerDbConn pridb = EzTraderUserConfig.getInstance().getDbConfig().getPrivateDataDb();
		if(pridb == null){
			pridb = new BrokerDbConn();
			EzTraderUserConfig.getInstance().getDbConfig().setPrivateDataDb(pridb);
		}
		pridb.setJdbcDriver(jTextFieldPriDBDriver.getText());
		pridb.setJdbcUrl(jTextFieldPriDbUrl.getText());
		pridb.setTableName("ReqRespTable", jTextFieldReqRespTableName.getText());
		pridb.setTableName("ExecReportTable", jTextFieldExecreportTableName.getText());
		pridb.setTableName("UserTable", jTextFieldUserLoginTableName.getText());
		pridb.setUsername(jTextFieldPriDbUser.getText());
		
		// The vote path is copied in after both connections, so the single save below sees every
		// value.
		EzTraderUserConfig.getInstance().setVtlsXmlFilePath(jTextFieldVoteFileDir.getText());
		
		// Called last, after all setters, so the update and save see the complete set of values
		// from this panel.
		EzTraderUserConfig.getInstance().updateAndSaveCfg();

		return true;
	}

	@Override
	public void handleCancel() {
		handleDefault();
	}

	@Override
	public void handleDefault() {
		parseData();
	}

	/**
	 * Copies the stored configuration into the fields. If the public connection is null it returns
	 * before the private one is read, so no field is refreshed, not even the vote path. The same
	 * holds when only the private connection is null.
	 */
	private void parseData(){
		BrokerDbConn pubdb = EzTraderUserConfig.getInstance().getDbConfig().getPubTableDb();
		if(pubdb == null){
			log.error("PriDataDbConnection is null");
			return;
		}
		BrokerDbConn pridb = EzTraderUserConfig.getInstance().getDbConfig().getPrivateDataDb();
		if(pridb == null){
			log.error("PriDataDbConnection is null");
			return;
		}
		jTextFieldPubDBDriver.setText(pubdb.getJdbcDriver());
		jTextFieldPubDbUrl.setText(pubdb.getJdbcUrl());
		jTextFieldPubDataTableName.setText(pubdb.getTableName("PubDataTable"));
		jTextFieldExternalRefTableName.setText(pubdb.getTableName("ReferenceTable"));
		jTextFieldPubDbUser.setText(pubdb.getUsername());
		jTextFieldPriDBDriver.setText(pridb.getJdbcDriver());
		jTextFieldPriDbUrl.setText(pridb.getJdbcUrl());
		jTextFieldReqRespTableName.setText(pridb.getTableName("ReqRespTable"));
		jTextFieldExecreportTableName.setText(pridb.getTableName("ExecReportTable"));
		jTextFieldUserLoginTableName.setText(pridb.getTableName("UserTable"));
		jTextFieldPriDbUser.setText(pridb.getUsername());
		jTextFieldVoteFileDir.setText(EzTraderUserConfig.getInstance().getVtlsXmlFilePath());
	}
	
	@Override
	public boolean handleOk() {
		return handleApply();
	}

	@Override
	public void refresh() {
		// Refresh reloads the same values as cancel and default, overwriting whatever is currently
		// typed.
		parseData();
	}

	/**
	 * Covers the eleven database fields; the vote file field and its chooser button keep their
	 * state.
	 */
	public void setConfigEnabled(boolean enabled){
		jTextFieldPubDBDriver.setEnabled(enabled);
		jTextFieldPubDbUrl.setEnabled(enabled);
		jTextFieldPubDataTableName.setEnabled(enabled);
		jTextFieldExternalRefTableName.setEnabled(enabled);
		jTextFieldPubDbUser.setEnabled(enabled);
		jTextFieldPriDBDriver.setEnabled(enabled);
		jTextFieldPriDbUrl.setEnabled(enabled);
		jTextFieldReqRespTableName.setEnabled(enabled);
		jTextFieldExecreportTableName.setEnabled(enabled);
		jTextFieldUserLoginTableName.setEnabled(enabled);
		jTextFieldPriDbUser.setEnabled(enabled);
	}

}
