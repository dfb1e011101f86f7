/*
 * Reads a bracket-sectioned user configuration file into an ordered list of raw sections, then
 * interprets the known sections. The sections supply the user name and platform, the public and
 * private database connections, an optional embedded database, and the vote file path. load must
 * run first, because the update methods and save edit that same section list and write every
 * section back in its original order. When no Embed_DB section exists, an H2 connection is filled
 * in with its URL chosen by Utils.isAtpPlatform. The vote file path is stored with an "mmdd"
 * placeholder that getVtlsXmlFilePath fills in on each read.
 */
package sse.ngts.eztrader.plugin.core.config;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.config.ConfigParty;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.common.DBConfigConstant;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.model.BrokerDbConn;
import sse.ngts.eztrader.plugin.core.model.DBConfig;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

public class EzTraderUserConfig implements DBConfigConstant{
	private static final Logger log = Logger.getLogger(EzTraderUserConfig.class);
	/**
	 * The sections are read by the load methods and written by save, using FileReader and
	 * FileWriter with the platform default encoding.
	 */
	public static String fileName = "./cfg/EzTraderUser.ini";
	public static final int DEFALUT_WAN_RETRY = 3;
	public static final String SECT_KEY_DBUSER = "DbUser";
	public static final String SECT_KEY_DBPASSWORD = "DbPassword";
	public static final String SECT_KEY_JDBC_DRIVER = "jdbc.driver";
	public static final String SECT_KEY_JDBC_URL = "jdbc.url";
	public static final String SECT_KEY_OPERCODE = "User";
	public static final String SECT_KEY_WANRETRY = "Retry";
	/**
	 * Section constants include the brackets because section names are compared with the full
	 * trimmed header line.
	 */
	public static final String SECT_SYS = "[System]";
	
	public static final String SECT_BOND_PUBTABEL = "[PubTable]";
	public static final String SECT_BOND_PRIVATETABEL = "[PrivateTable]";
	public static final String SECT_EMBEDDB_PREFIX = "[Embed_DB]";
	public static final String SECT_KEY_PLATEFORM = "platform";
	
	public static final String SECT_VOTE = "[Vote]";
	public static final String SECT_VOTE_FILEPATH = "VoteFilePath";
	public static final String SECT_VOTE_IS_HKEX = "IsHKEx";

	private DBConfig dbConfig = null;
	/**
	 * Every section in file order, beginning with an unnamed section that holds any lines before
	 * the first header; save writes them back in this order.
	 */
	private List<ConfigParty> parties = new ArrayList<ConfigParty>();
	private static EzTraderUserConfig instance = null;
	BrokerDbConn embedDbInfo = null;

	/**
	 * Static and replaced by each parse of a System section, so every instance and static caller
	 * sees the last loaded value.
	 */
	private static String platform = null;
	public static final String VTLS_DEFAULT_FILEPATH = "C:\\vtlsmmdd.xml";
	private String vtlsXmlFilePath = VTLS_DEFAULT_FILEPATH;
	private boolean isHKStockExchange = false;
	public static final String VTLS_FILE_NAME_PAT = "vtlsmmdd.xml";		// mm is month, dd day
	public static final String VTLS_FILE_NAME_PAT_REGEX = "vtls[0-9]{4}\\.xml";

	public BrokerDbConn getEmbedDbInfo() {
		return embedDbInfo;
	}

	public static synchronized EzTraderUserConfig getInstance(){
		if(instance == null){
			instance = new EzTraderUserConfig();
		}
		return instance;
	}

	private EzTraderUserConfig(){
		dbConfig = new DBConfig();
	}

	/**
	 * Builds the H2 defaults only when no Embed_DB section supplied a connection. Within this
	 * class it is called only from load, after parse.
	 */
	private void embedDbInit(){
		if(embedDbInfo == null){
			embedDbInfo = new BrokerDbConn();
			embedDbInfo.setName("H2");
			embedDbInfo.setJdbcDriver("org.h2.Driver");
		}
		if(Utils.isAtpPlatform()){
			embedDbInfo.setJdbcUrl("jdbc:h2:./db/eztrader");
		}else{
			embedDbInfo.setJdbcUrl("jdbc:h2:mem:ezbond");
		}
		System.out.println(embedDbInfo.getJdbcUrl());
	}

	public DBConfig getDbConfig() {
		return dbConfig;
	}

	public void setDbConfig(DBConfig dbConfig) {
		this.dbConfig = dbConfig;
	}
	
	public String getVtlsXmlFilePath() {
		// replace date in file name with business date, or system date if none
		SimpleDateFormat df = new SimpleDateFormat("MMdd");
		// substring(4) keeps everything after the first four characters, so an eight-digit
		// business date gives its last four digits; without one, today's MMdd is used.
		String bizDate = CacheZone.bizDate == null ? df.format(new Date()) : CacheZone.bizDate.substring(4);
		if (vtlsXmlFilePath.indexOf("mmdd") != -1) {
			// For example, the default C:\vtlsmmdd.xml becomes C:\vtls followed by the four
			// month-day digits and then .xml.
			return vtlsXmlFilePath.replaceFirst("mmdd", bizDate);
		} else {
			return vtlsXmlFilePath;
		}
	}

	public void setVtlsXmlFilePath(String vtlsXmlFilePath) {
		// normalize different "vtls*.xml" to format "vtlsmmdd.xml"
		this.vtlsXmlFilePath = vtlsXmlFilePath.replaceFirst(VTLS_FILE_NAME_PAT_REGEX, VTLS_FILE_NAME_PAT);
	}

	public boolean isHKStockExchange() {
		return isHKStockExchange;
	}

	/**
	 * The order matters: the sections must be read before parsing, and the embedded-DB defaults
	 * apply only if parsing found no Embed_DB section.
	 */
	public void load() throws Exception{
		load0();
		parse();
		if(embedDbInfo == null){
			embedDbInit();
		}
		printInfo();
	}

	private void load0() throws IOException{
		BufferedReader br = null;
		// Clearing the list first means that a repeated load replaces the sections rather than
		// adding to them.
		parties.clear();
		try{
			br = new BufferedReader(new FileReader(fileName));
		}catch(FileNotFoundException e){
			throw new FileNotFoundException("文件" + fileName + "不存在");
		}

		ConfigParty cp = new ConfigParty("");
		parties.add(cp);

		String line = "";
		// A line counts as a header only if its first character is '[' and its trimmed form ends
		// with ']', so an indented header becomes a content line of the previous section.
		while (br.ready())
		{
			line = br.readLine();
			if (line != null && line.startsWith("[") && line.trim().endsWith("]"))
			{
				cp = new ConfigParty(line.trim());
				parties.add(cp);
			}
			else
			{
				cp.addLine(line);
			}
		}

		br.close();
	}

	private void parse() throws Exception{
		for(ConfigParty party : parties){
			if(party == null){
				continue;
			}

			// Both values are required; the first System section with a blank User or platform
			// aborts the whole load with an exception.
			if(party.getName().equalsIgnoreCase(SECT_SYS)){
				
				//user name for pbu/account
				String userName = party.getProperty(SECT_KEY_OPERCODE);								
				if(null == userName || userName.trim().length() == 0){
					throw new Exception("配置文件中的User不能为空");
				}

				platform =  party.getProperty(SECT_KEY_PLATEFORM);
				if(null == platform || platform.trim().length() == 0){
					throw new Exception("配置文件中的platform不能为空");
				}
				
				UserContext.getInstance().setUserName(userName);
			}else if(party.getName().equalsIgnoreCase(SECT_BOND_PUBTABEL) 
					|| party.getName().equalsIgnoreCase(SECT_BOND_PRIVATETABEL)
					){
				if(party.getName().equalsIgnoreCase(SECT_BOND_PUBTABEL)){

					BrokerDbConn bondPub = parsePubBrokerDbConn(party);
					dbConfig.setPubDataDb(bondPub);

				}else if(party.getName().equalsIgnoreCase(SECT_BOND_PRIVATETABEL)){

					BrokerDbConn bondPri = parsePriBrokerDbConn(party);
					dbConfig.setPrivateDataDb(bondPri);
				}
			}else if(party.getName().startsWith(SECT_EMBEDDB_PREFIX)){
				embedDbInfo = new BrokerDbConn();
				parseDBProp(embedDbInfo, party);
			}else if(party.getName().equalsIgnoreCase(SECT_VOTE)){
				// The path read from the file is assigned directly without the setter's
				// normalization; a blank value falls back to the default path.
				vtlsXmlFilePath = party.getProperty(SECT_VOTE_FILEPATH);
				if(false == ValidityUtil.isValid(vtlsXmlFilePath))
					vtlsXmlFilePath = VTLS_DEFAULT_FILEPATH;
				
				String isHKEXtemp = party.getProperty(SECT_VOTE_IS_HKEX);
				if(ValidityUtil.isValid(isHKEXtemp)){
					// Only the exact text true, after trimming, turns the flag on, and nothing
					// here turns it off again.
					if(isHKEXtemp.trim().equals("true"))
						isHKStockExchange = true;
				}
			}
		}
	}

	/**
	 * DbUser and DbPassword may be absent. A blank driver or URL throws, which stops load.
	 */
	private void parseDBProp(BrokerDbConn brokerConn, ConfigParty cp) throws Exception{
		brokerConn.setUsername(cp.getProperty(SECT_KEY_DBUSER));
		brokerConn.setPassword(cp.getProperty(SECT_KEY_DBPASSWORD));

		String jdbcDriver = cp.getProperty(SECT_KEY_JDBC_DRIVER);
		if(jdbcDriver == null || jdbcDriver.trim().length() == 0){
			throw new Exception("配置项jdbc.driver为空,请验证后重启动");
		}
		brokerConn.setJdbcDriver(jdbcDriver);

		String jdbcUrl = cp.getProperty(SECT_KEY_JDBC_URL);
		if(jdbcUrl == null || jdbcUrl.trim().length() == 0){
			throw new Exception("配置项jdbc.url为空,请验证后重启动");
		}
		brokerConn.setJdbcUrl(jdbcUrl);
	}

	private BrokerDbConn parsePubBrokerDbConn(ConfigParty cp) throws Exception{
		if(cp == null){
			return null;
		}

		BrokerDbConn brokerConn = new BrokerDbConn();
		parseDBProp(brokerConn, cp);

		// The same variable is reused for both required table names, each stored under its key
		// name.
		String pubTable = cp.getProperty("PubDataTable");
		if(pubTable == null || pubTable.trim().length() == 0){
			throw new Exception("配置项PubDataTable为空,请验证后重启动");
		}
		brokerConn.setTableName("PubDataTable", pubTable);

		pubTable = cp.getProperty("ReferenceTable");
		if(pubTable == null || pubTable.trim().length() == 0){
			throw new Exception("配置项ReferenceTable为空,请验证后重启动");
		}
		brokerConn.setTableName("ReferenceTable", pubTable);

		return brokerConn;
	}

	private BrokerDbConn parsePriBrokerDbConn(ConfigParty cp) throws Exception{
		if(cp == null){
			return null;
		}

		BrokerDbConn brokerConn = new BrokerDbConn();
		parseDBProp(brokerConn, cp);	

		String reqRespTable = cp.getProperty("ReqRespTable");
		if(reqRespTable == null || reqRespTable.trim().length() == 0){
			throw new Exception("配置项ReqRespTable为空,请验证后重启动");
		}
		brokerConn.setTableName("ReqRespTable", reqRespTable);

		String execReportTable = cp.getProperty("ExecReportTable");
		if(execReportTable == null || execReportTable.trim().length() == 0){
			throw new Exception("配置项ExecReportTable为空,请验证后重启动");
		}
		brokerConn.setTableName("ExecReportTable", execReportTable);

		String userTable = cp.getProperty("UserTable");
		if(userTable == null || userTable.trim().length() == 0){
			throw new Exception("配置项UserTable为空,请验证后重启动");
		}

		brokerConn.setTableName("UserTable", userTable);

		return brokerConn;
	}

	private void printInfo(){
		if(dbConfig == null){
			return;
		}

		log.info(dbConfig.getPubTableDb());
		log.info(dbConfig.getPrivateDataDb());		
	}

	public static String getPlatform() {
		return platform;
	}

	public static void setPlatform(String platform) {
		EzTraderUserConfig.platform = platform;
	}
	
	public void updateAndSaveCfg()
	{
		// The steps run in order and each stops the save when its section is missing or its data
		// is absent, so the file is written only if all three succeed.
		if (!this.updatePubCfg()) return;
		if (!this.updatePriCfg()) return;
		if (!this.updateVoteCfg()) return;
		try {
			save();
		} catch (IOException e) {
			// A failed save is shown to the user in a warning dialog and logged; it is not
			// rethrown.
			ErrorInfo ef = new ErrorInfo("Warning", "Save configure file failed "+e.getMessage(), null, null, new Exception(e.getMessage()), Level.WARNING, null);
			JXErrorPane.showDialog(null, ef);
			log.error("Save " + fileName + " has error : ", e);
		}
	}
	
	private ConfigParty getPartyByName(String name)
	{
		for(ConfigParty party : this.parties){
			// The name is trimmed before comparison, and the first match wins if several sections
			// share a name.
			if (party.getName().trim().equalsIgnoreCase(name))	  {
				return party;
			}
		}
		return null;
	}
	
	public boolean updatePubCfg(  )
	{
		String cpName = EzTraderUserConfig.SECT_BOND_PUBTABEL;
		ConfigParty party =  getPartyByName(cpName);
		
		if (party == null) return false;
		if(null == EzTraderUserConfig.getInstance().getDbConfig().getPubTableDb()) return false;
		
		// Copies the current in-memory connection back into its section; DbPassword is not set
		// here.
		party.addOrUpd( "PubDataTable", getDbConfig().getPubTableDb().getTableName("PubDataTable"));
		
		party.addOrUpd( "ReferenceTable", getDbConfig().getPubTableDb().getTableName("ReferenceTable"));
		
		party.addOrUpd(EzTraderUserConfig.SECT_KEY_DBUSER, getDbConfig().getPubTableDb().getUsername());
		
		party.addOrUpd(EzTraderUserConfig.SECT_KEY_JDBC_DRIVER, getDbConfig().getPubTableDb().getJdbcDriver());
		
		party.addOrUpd(EzTraderUserConfig.SECT_KEY_JDBC_URL, getDbConfig().getPubTableDb().getJdbcUrl());
		
		return true;
	}
	
	public boolean updatePriCfg(  )
	{
		String cpName = EzTraderUserConfig.SECT_BOND_PRIVATETABEL;
		ConfigParty party = getPartyByName(cpName);

		if (party == null) return false;
		if(null == EzTraderUserConfig.getInstance().getDbConfig().getPrivateDataDb()) return false;
		
		// Like updatePubCfg, but for the three private tables, and it also leaves DbPassword
		// alone.
		party.addOrUpd( "ReqRespTable", getDbConfig().getPrivateDataDb().getTableName("ReqRespTable"));
		
		party.addOrUpd( "ExecReportTable", getDbConfig().getPrivateDataDb().getTableName("ExecReportTable"));
		
		party.addOrUpd( "UserTable", getDbConfig().getPrivateDataDb().getTableName("UserTable"));
		
		party.addOrUpd( EzTraderUserConfig.SECT_KEY_DBUSER, getDbConfig().getPrivateDataDb().getUsername());
		
		party.addOrUpd( EzTraderUserConfig.SECT_KEY_JDBC_DRIVER, getDbConfig().getPrivateDataDb().getJdbcDriver());
		
		party.addOrUpd( EzTraderUserConfig.SECT_KEY_JDBC_URL, getDbConfig().getPrivateDataDb().getJdbcUrl());
		
		return true;
	}
	
	public boolean updateVoteCfg()
	{
		String cpName = EzTraderUserConfig.SECT_VOTE;
		ConfigParty party = getPartyByName(cpName);
		
		if (party == null) return false;
		if(false == ValidityUtil.isValid(vtlsXmlFilePath)) return false;
		
		// Writes the placeholder form of the path (for example C:\vtlsmmdd.xml), not the dated
		// name that getVtlsXmlFilePath returns.
		party.addOrUpd( EzTraderUserConfig.SECT_VOTE_FILEPATH, vtlsXmlFilePath );

		return true;
	}

	public void save() throws IOException
	{
		// Opening the writer truncates the file at once, and each section then supplies its own
		// header and lines.
		FileWriter fw = new FileWriter(fileName);
		Iterator<ConfigParty> it = this.parties.iterator();
		while (it.hasNext())
		{
			ConfigParty cpTmp = it.next();
			fw.write(cpTmp.getPartyAsString());
		}
		fw.close();
	}
}
