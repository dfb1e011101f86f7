-- Stand-in for the exchange gateway's ("broker") database, on H2. The gateway itself is a server
-- that commands other machines and is not rebuilt: a tester plays its part by writing rows here
-- (answers in REQRESP, execution reports in EXECREPORT, public data in PUBDATA).
-- The client's JDBC URL runs this script on every connection (INIT=RUNSCRIPT ...), so it only
-- creates what is missing, and the reference rows always carry today's business date.
-- Table names as in cfg/EzTraderUser*.ini; column names as the DAOs of sse.ngts.eztrader.plugin.database.jdbc use them.

CREATE TABLE IF NOT EXISTS REQRESP (
	reqnum INT PRIMARY KEY,
	reqid VARCHAR(10),
	reff VARCHAR(20),
	pbu VARCHAR(10),
	securityid VARCHAR(12),
	ordstatus VARCHAR(1),
	remark VARCHAR(200) NULL,
	reqtext VARCHAR,
	resptext VARCHAR NULL,
	recordtimestamp VARCHAR(30),
	localrespnum INT NULL
);

CREATE TABLE IF NOT EXISTS EXECREPORT (
	execnum INT AUTO_INCREMENT PRIMARY KEY,
	bcasttype VARCHAR(4),
	seqnum BIGINT,
	setid SMALLINT,
	execreporttext VARCHAR,
	recordtimestamp VARCHAR(30)
);

CREATE TABLE IF NOT EXISTS PUBDATA (
	pubnum INT AUTO_INCREMENT PRIMARY KEY,
	bcasttype VARCHAR(4),
	seqnum BIGINT,
	setid VARCHAR(4),
	mdtext VARCHAR,
	recordtimestamp VARCHAR(30)
);

CREATE TABLE IF NOT EXISTS REFERDATA (
	recordid INT PRIMARY KEY,
	tablidcod VARCHAR(1),
	text VARCHAR(400),
	bizdate VARCHAR(8),
	recordtimestamp VARCHAR(30)
);

CREATE TABLE IF NOT EXISTS USERINFO (
	username VARCHAR(40) PRIMARY KEY,
	preff VARCHAR(10) UNIQUE,
	loginip VARCHAR(40),
	logintimestamp VARCHAR(30)
);

-- Reference data in ReferDataParser's formats: H instruments, I dealers, J dealer-PBU, K rates,
-- C trading phases (the only table ATP reads), L instrument subtypes, M rate types.
MERGE INTO REFERDATA KEY(recordid) VALUES
	(1, 'H', '019001|19附息国债01|GBF|100000|A|X|32500|0|0|1250000|20190115|20290115|Y|20190110-09:00:00.000|N|20290115', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMdd-HH:mm:ss.SSS')),
	(2, 'H', '122001|19公司债01|CPF|100000|A|X|45000|0|0|2100000|20190301|20290301|Y|20190225-09:00:00.000|N|20290301', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMdd-HH:mm:ss.SSS')),
	(3, 'I', '1001|N|测试证券', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMdd-HH:mm:ss.SSS')),
	(4, 'I', '1002|M|对手证券', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMdd-HH:mm:ss.SSS')),
	(5, 'J', '1001|12345', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMdd-HH:mm:ss.SSS')),
	(6, 'J', '1002|54321', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMdd-HH:mm:ss.SSS')),
	(7, 'K', '1|20190101|20991231|325000', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMdd-HH:mm:ss.SSS')),
	(8, 'L', 'GBF|国债', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMdd-HH:mm:ss.SSS')),
	(9, 'L', 'CPF|公司债', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMdd-HH:mm:ss.SSS')),
	(10, 'M', '1|一年期定期存款利率', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMdd-HH:mm:ss.SSS')),
	(11, 'C', 'AM|093000|113000', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMdd-HH:mm:ss.SSS')),
	(12, 'C', 'PM|130000|153000', FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd'), FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMdd-HH:mm:ss.SSS'));

-- The sample user of cfg/profile.xml and its order reference prefix.
MERGE INTO USERINFO(username, preff) KEY(username) VALUES ('trader01', '100');
