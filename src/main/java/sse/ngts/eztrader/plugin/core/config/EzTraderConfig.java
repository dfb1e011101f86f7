/*
 * Loads database and batching settings from a single INI section into typed fields, and can add or
 * remove single keys in that file. init reads cfg/EzTrader.ini through IniPreferences and keeps
 * each built-in default for any key that is absent. saveProperty and removeProperty each reload
 * the file in gb2312, change one key, and rewrite the whole file in the same encoding. They then
 * mirror the change into the shared preferences view, but they leave the typed fields unchanged.
 */
package sse.ngts.eztrader.plugin.core.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.IniPreferences;
import org.ini4j.InvalidFileFormatException;

/**
 * Singleton whose field initializers are the defaults that stay in force when the INI file or one
 * of its keys is missing.
 */
public class EzTraderConfig {
	private static final Logger log = Logger.getLogger(EzTraderConfig.class);
	private static EzTraderConfig instance = null;
	
	/**
	 * Relative to the working directory and read again by init, saveProperty and removeProperty,
	 * so assigning it before those calls redirects all three.
	 */
	public static String fileName = "cfg/EzTrader.ini";
	/**
	 * Preferences view of the INI. It stays null until init finds the file or the first successful
	 * save or remove builds it from the Ini just written.
	 */
	private IniPreferences ip = null;
	
	private int dbReconnectTimes = 3;
	/**
	 * Name of the only INI section this class reads or writes.
	 */
	private String node = "EzTrader";
	private int batchSize = 300;
	private int dbTryTimes = 3;
	private boolean checkRefData = true;
	private int recordNumber = 10000;
	private int transactionTimeout = 60;
	private int dbConnectTimeout = 10;
	
	public static EzTraderConfig getInstance(){
		if(null == instance){
			instance = new EzTraderConfig();
		}
		return instance;
	}
	private EzTraderConfig(){}
	
	public void init() throws InvalidFileFormatException, IOException {
		File f = new File(fileName);
		if(false == f.exists()){
			// A missing file is not an error: every setting keeps its default and ip stays null.
			return;
		}
		
		ip = new IniPreferences(new Ini(new File(fileName)));
		// Each getInt falls back to the current field value, so a file without
		// db.reconnect.times.max leaves dbReconnectTimes at 3.
		dbReconnectTimes = ip.node(node).getInt("db.reconnect.times.max", this.dbReconnectTimes);
		transactionTimeout = ip.node(node).getInt("db.transaction.timeout", this.transactionTimeout);
		dbConnectTimeout = ip.node(node).getInt("db.connect.timeout", this.dbConnectTimeout);
		
		batchSize = ip.node(node).getInt("db.query.unit.size", this.batchSize);
		dbTryTimes = ip.node(node).getInt("db.trytime", this.dbTryTimes);
		// Parsed by the Preferences boolean rules, so a value it cannot read as a boolean keeps
		// the default true.
		checkRefData = ip.node(node).getBoolean("ref.check", this.checkRefData);
		recordNumber = ip.node(node).getInt("record.number", this.recordNumber);
	}
	
	public void saveProperty(String key, Object value){
		if(null == key || key.trim().length() == 0){
			return;
		}
		
		Ini ini = null;
		try{
			ini = new Ini();
			// Any failure here, such as a missing file or a bad format, sends control to the
			// branch below, which creates the cfg directory and an empty file instead.
			ini.load(new InputStreamReader(new FileInputStream(fileName), "gb2312"));				
		}catch(Exception e){
			ini = null;
		}
		if(ini == null ){
			try {
				File cfgDir = new File("cfg");
				if(cfgDir == null || !cfgDir.exists()){
					cfgDir.mkdirs();
				}
				
				File newFile = new File(fileName);
				if(newFile == null || !newFile.exists()){
					newFile.createNewFile();
				}
				
				ini = new Ini(newFile);
			} catch (IOException e) {
				log.error("Create " + fileName + " has error : ", e);
				return;
			}			
		}
		
		// A null value is stored as an empty string, and the same conversion is used for the
		// in-memory copy below.
		ini.put(node, key, value == null ? "" : value.toString());
		try{
			// The disk write comes before the preferences update, so a failed write returns early
			// and leaves ip as it was.
			ini.store(new OutputStreamWriter(new FileOutputStream(fileName), "gb2312"));
		}catch(IOException exp){
			log.error("write " + fileName + " has error : ", exp);
			return;
		}
		
		if(ip == null){
			ip = new IniPreferences(ini);
		}
		// Only the preferences view changes here; getters such as getBatchSize still return the
		// old value until init runs again.
		ip.node(node).put(key, value == null ? "" : value.toString());
	}
	
	
	public void removeProperty(String key){
		if(null == key || key.trim().length() == 0){
			return;
		}
		
		Ini ini = null;
		try{
			ini = new Ini();
			ini.load(new InputStreamReader(new FileInputStream(fileName), "gb2312"));				
		}catch(Exception e){
			ini = null;			
		}
		// Unlike saveProperty, an unreadable or absent file makes removal a silent no-op and never
		// creates the file.
		if(ini == null ){
			return;
		}
		
		ini.remove(node, key);		
		try{
			ini.store(new OutputStreamWriter(new FileOutputStream(fileName), "gb2312"));
		}catch(IOException exp){
			log.error("write " + fileName + " has error : ", exp);
			return;
		}
		
		if(ip == null){			
			ip = new IniPreferences(ini);
		}
		ip.node(node).remove(key);
	}
	
	public int getDbReconnectTimes() {
		return dbReconnectTimes;
	}
	public int getTransactionTimeout() {
		return transactionTimeout;
	}
	public void setTransactionTimeout(int transactionTimeout) {
		this.transactionTimeout = transactionTimeout;
	}
	public int getDbConnectTimeout() {
		return dbConnectTimeout;
	}
	public void setDbReconnectTimes(int dbReconnectTimes) {
		this.dbReconnectTimes = dbReconnectTimes;
	}
	public void setDbConnectTimeout(int dbConnectTimeout) {
		this.dbConnectTimeout = dbConnectTimeout;
	}
	public int getBatchSize() {
		return batchSize;
	}
	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}
	public int getDbTryTimes() {
		return dbTryTimes;
	}
	public void setDbTryTimes(int dbTryTime) {
		this.dbTryTimes = dbTryTime;
	}	
	public boolean isCheckRefData() {
		return checkRefData;
	}
	public void setCheckRefData(boolean checkRefData) {
		this.checkRefData = checkRefData;
	}
	public void setRecordNumber(int recordNumber) {
		this.recordNumber = recordNumber;
	}
	public int getRecordNumber() {
		return recordNumber;
	}
}
