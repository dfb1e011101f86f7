/*
 * Reads and writes the current user's accounts and PBUs in a profile XML file by using UserContext
 * as the exchange point. parse loads the document and builds a UserProfile from every user element
 * whose name matches the context user, then stores it in the context. dump writes the context
 * profile back into the user element that matches first, or appends a new user element, or creates
 * a fresh document if none was loaded. The loaded document lives in a static field, so dump edits
 * whatever the most recent parse on any instance loaded.
 */
package sse.ngts.eztrader.plugin.core.config;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import sse.ngts.common.core.util.XmlUtil;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

public class ProfileXMLParser {
	/**
	 * Shared by all instances and kept between parse and dump.
	 */
	private static Document doc = null;

	public void parse(String cfgFile) throws Exception{
		// The profile is always stored in the context, even when the file yields no document; it
		// then carries only the user name.
		UserProfile profile = new UserProfile();
		profile.setName(UserContext.getInstance().getUserName());				

		doc = XmlUtil.xml2Doc(cfgFile);
		if(null != doc){
			List<Element> userElements = doc.selectNodes("/profile/user");
			if(userElements != null){
				for(Element userElement : userElements){
					String name = userElement.attributeValue("name");
					// The loop does not stop at a match, so if several user elements match
					// case-insensitively, all their accounts and PBUs are collected and the last
					// remark wins.
					if(name != null && name.equalsIgnoreCase(UserContext.getInstance().getUserName())){
						String remark = userElement.attributeValue("remark");
						profile.setRemark(remark);

						Element accEle = userElement.element("accounts");
						for(Iterator<Element> iter = accEle.elementIterator("account");iter.hasNext();){
							String account = iter.next().attributeValue("value");
							profile.addAccount(account);
						}

						Element pbuEle = userElement.element("pbus");
						for(Iterator<Element> iter = pbuEle.elementIterator("pbu");iter.hasNext();){
							String pbu = iter.next().attributeValue("value");
							profile.addPbu(pbu);
						}
					}
				}
			}
		}

		UserContext.getInstance().setProfile(profile);
	}

	public void dump(String cfgFile){
		UserProfile profile = UserContext.getInstance().getProfile();

		if(doc != null){
			List<Element> userElements = doc.selectNodes("/profile/user");

			boolean foundUser = false;          
			for(Element userEle : userElements){                
				String name = userEle.attributeValue("name");
				if(name != null && name.equalsIgnoreCase(UserContext.getInstance().getUserName())){
					foundUser = true;

					// The remark and both lists are replaced wholesale by the in-memory profile,
					// so entries removed there also disappear from the file.
					userEle.addAttribute("remark", profile.getRemark());        

					Element accountsEle = userEle.element("accounts");
					accountsEle.clearContent();

					Element pbusEle = userEle.element("pbus");
					pbusEle.clearContent();

					for(String acc : profile.getAccounts()){
						accountsEle.addElement("account").addAttribute("value", acc);
					}

					for(String pbu : profile.getPbus()){
						pbusEle.addElement("pbu").addAttribute("value", pbu);
					}

					// Only the first matching user element is rewritten, unlike parse, which reads
					// every match.
					break;
				}
			}

			if(!foundUser){
				Element profileEle = doc.getRootElement();
				// The new element uses the profile's own name, which parse set from the context
				// user.
				Element userEle =profileEle.addElement("user");
				userEle.addAttribute("name", profile.getName());
				userEle.addAttribute("remark", profile.getRemark());

				Element accountsEle = userEle.addElement("accounts");
				Element pbusEle = userEle.addElement("pbus");
				
				for(String acc : profile.getAccounts()){
					accountsEle.addElement("account").addAttribute("value", acc);
				}

				for(String pbu : profile.getPbus()){
					pbusEle.addElement("pbu").addAttribute("value", pbu);
				}				
			}
		}else{
			// No document was loaded, so a new one is built with a profile root and this single
			// user.
			doc = DocumentHelper.createDocument();
			Element profileEle = doc.addElement("profile");
			Element userEle = profileEle.addElement("user");
			userEle.addAttribute("name", profile.getName());
			userEle.addAttribute("remark", profile.getRemark());

			Element accountsEle = userEle.addElement("accounts");
			Element pbusEle = userEle.addElement("pbus");			
			
			for(String acc : profile.getAccounts()){
				accountsEle.addElement("account").addAttribute("value", acc);
			}

			for(String pbu : profile.getPbus()){
				pbusEle.addElement("pbu").addAttribute("value", pbu);
			}
		}
		
		XmlUtil.doc2Xml(doc, cfgFile);
	}
}
