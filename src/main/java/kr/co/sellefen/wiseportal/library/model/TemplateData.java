/*
 * Holds the values of a parsed template as a set of single fields plus groups of parallel arrays.
 * Each allocate method writes a length into one count field and creates fresh, empty arrays for
 * its group. The indexed getters and setters then read and write one slot of those arrays, so the
 * matching allocation must run first. Many String setters also feed a shared log list in call
 * order. Header and footer rows, custom views and a few page-level strings sit outside the array
 * groups.
 */
package kr.co.sellefen.wiseportal.library.model;

import java.util.ArrayList;
import java.util.List;

import kr.co.sellefen.wiseportal.library.template.customview.GroupViewVo;

/*
^ 모든 xml 태그에 대한 키값이 저장되어 있다.
*/
public class TemplateData {
	
	/**
	 * code and shortkeyPath start as empty strings, so getCode and getShortkeyPath return ""
	 * rather than null before their setters run; the other single String fields start as null.
	 */
	private String code = "";
	private String url = null;
	private String shortkeyPath = "";

	private int errorCode = 0;
	private String message = null;
	private String title = null;
	private String version = null;
	
	private String appName = null;
	private String appId = null;
	private String appVersion = null;
	private String deviceId = null;
	private String userId  = null;
	private String sessionKey  = null;
	private String rootUrl  = null;
	
	private String menuCode = null;
	private String menuName = null;
	private String pageCode = null;
	private String pageName = null ;
	private String scheme = null ;
	private String pageKey = null ;
	private String serverKey = null ;
	private String extraData = null ;
	
	private String result = null ;
	
	private String resultCode = null;
	
	private String query = null;
	
	/**
	 * pageCount is set only by allocatePages, which sizes rowTitles to this count;
	 * getPageTitle(int) and setPageTitle(int, String) index that array.
	 */
	private int pageCount = 0 ;
	private String[] rows = null ;
	private String[] rowTitles = null ;
	
	/**
	 * rowCount belongs to allocateItems, not allocateRows: it is the length of groupNames, tabs,
	 * rowNotes, rowIcons, rowTypes, rowCaptions and rowVisible.
	 */
	private int rowCount = 0 ;
	private String[] groupNames = null ;
	private String[] tabs = null ;
	private String[] rowNotes = null ;
	private String[] rowIcons = null ;
	private String[] rowTypes = null ;
	private String[] rowCaptions = null ;
	private boolean[] rowVisible = null ;
	
	/**
	 * columnCount is the length of the arrays allocateCellGroups creates below, from groups
	 * through rowNames.
	 */
	private int columnCount = 0 ;
	private String[] groups = null ;
	private String[] rowUrls = null ;
	private String[] rowLinks = null ;
	private String[] rowTexts  = null ;
	private String[] rowAnswers  = null ;
	private String[] rowCodes  = null ;
	private String[] rowHints  = null ;
	private String[] rowNames  = null ;
	
	/**
	 * itemCount is the length of the cell arrays created by allocateCells.
	 */
	private int itemCount = 0 ;
	private String[] cells = null ;
	private String[] cellValues = null ;
	private String[] cellLinks = null ;
	private String[] cellTexts = null ;
	private String[] cellNames = null ;
	private String[] cellImages = null ;
	private String[] cellTitles = null ;
	
	/**
	 * rowValues, rowIds and rowKeys are sized by allocateRowData, and that length goes into
	 * listCount.
	 */
	private String[] rowValues  = null ;
	private String[] rowIds  = null ;
	private String[] rowKeys  = null ;
	private boolean[] rowFlags  = null ;
	private int listCount  = 0 ;
	
	/**
	 * cellCount is written by allocateTokens, which sizes the arrays from nameList through
	 * dirtyFlags.
	 */
	private int cellCount= 0 ;
	private String[] nameList = null ;
	private String[] amounts = null ;
	private String[] units = null ;
	private String[] ids = null ;
	private String[] keys = null ;
	private String[] kinds = null ;
	private String[] states = null ;
	private String[] tokens = null ;
	private String[] linkUrls = null ;//URL
	private boolean[] dirtyFlags = null ;
	
	/**
	 * fieldCount is the length passed to allocateEntries, which sizes these arrays together with
	 * the entry arrays declared further down.
	 */
	private int fieldCount = 0 ;
	private String[] types = null ;
	private String[] imageUrls = null ;
	private String[] hrefs = null ;
	private boolean[] checkedFlags = null ;
	private boolean[] enabledFlags = null ;

	/**
	 * lineCount is the length of the arrays allocateFields creates below.
	 */
	private int lineCount = 0 ;
	private String[] payloads = null ;
	private String[] bodies = null ;
	private String[] headers = null ;
	private String[] labels = null ;
	private String[] hints = null ;

	/**
	 * recordCount is the length of tags, sizes and colors, all created by allocateSections.
	 */
	private int recordCount = 0 ;
	private String[] tags = null ;
	private String[] sizes = null ;
	private String[] colors = null ;
	
	/**
	 * dataCount is set by allocateRows, which sizes the four arrays below.
	 */
	private int dataCount = 0 ;
	private String[] rowLabels = null ;
	private String[] columnLabels = null ;
	private String[] cellLabels = null ;
	private boolean[] priceList = null ;
		
	/**
	 * groupCount is the length passed to allocateGroups; every array from rowDates to textExtras
	 * is created with it.
	 */
	private int groupCount = 0 ;
	private String[] rowDates = null ;
	private String[] urls = null ;
	private String[] titles = null ;
	private String[] rowDescriptions = null ;
	private int[] rowWidths = null ;
	private int[] rowHeights = null ;
	private boolean[] rowChecked = null ;
	private boolean[] visibleFlags = null ;
	private boolean[] selectedFlags = null ;
	private boolean[] rowSelected = null ;
	private String[] rowSummaries = null ;
	private String[] rowStatuses = null ;
	private String[] iconNames = null ;
	private String[] colorCodes = null ;
	private String[] captions = null ;
	private String[] dataKeys = null ;
	private String[] textValues = null ;
	private String[] textExtras = null ;
	
	private String headerText = null ;
	/**
	 * Unlike the arrays, headerRows and footerRows grow through add calls. allocateSections
	 * creates them empty, and they are null before that.
	 */
	private ArrayList<String[]> headerRows = null ;
	
	private String footerText = null ;
	private ArrayList<String[]> footerRows = null ;
	
	/**
	 * Starts at -1, which is not a valid array index, until setSelectedIndex stores another value.
	 */
	private int selectedIndex = -1 ;
	private boolean enabled ;
	
	/**
	 * Created lazily by getCustomViews. setCustomViews may replace it, even with null; in that
	 * case the next getCustomViews call creates a new empty list.
	 */
	private List<GroupViewVo> customViews;
	
	private String sel = "";
	
	private boolean isLoading = false;
	// names collected from the setters below, except "RESULT_IMG"
	private ArrayList<String> logMessages = new ArrayList<String>();
	
	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}
	
	/**
	 * Returns the live list itself, so the caller sees entries added later, and changes the caller
	 * makes also change this object.
	 */
	public ArrayList<String> getLogMessages() {
		return logMessages;
	}

	/**
	 * Appends the value exactly as given, unlike the setters, which skip empty values and
	 * "RESULT_IMG".
	 */
	public void addLog(String msgAndCode) {
		logMessages.add(msgAndCode);
	}

	/**
	 * Never returns null: a missing list is replaced by an empty ArrayList that is kept, so later
	 * calls return that same list.
	 */
	public List<GroupViewVo> getCustomViews() {
		if(customViews == null) {
			customViews = new ArrayList<GroupViewVo>();
		}
		return customViews;
	}

	public void setCustomViews(List<GroupViewVo> customViews) {
		this.customViews = customViews;
	}
	
	/**
	 * The entry arrays are sized by allocateEntries, and their length is fieldCount.
	 */
	private String[] entryTitles = null ;
	private String[] entrySubtitles = null ;
	private String[] entryDescriptions = null ;
	private String[] entryThumbnails = null ;
	private String[] entryImages = null ;
	private String[] entryLinks = null ;
	
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getRootUrl() {
		return rootUrl;
	}

	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Indexed accessors like this one need their allocate method to have run first. Before that
	 * the array is null and access throws NullPointerException. An index outside 0 to count minus
	 * one throws ArrayIndexOutOfBoundsException. rowVisible comes from allocateItems, so valid
	 * indexes run from 0 to getRowCount() - 1.
	 */
	public boolean getRowVisible(int index) {
		return rowVisible[index];
	}
	
	public void setRowVisible(int index,boolean bo) {
		rowVisible[index]=bo;
	}

	/**
	 * tags comes from allocateSections, so the index must be below getRecordCount().
	 */
	public String getTag(int index) {
		return tags[index];
	}
	
	public void setTag(int index,String tag) {
		tags[index]=tag;
	}

	public String getSize(int index) {
		return sizes[index];
	}

	/**
	 * Before storing, a non-empty value other than "RESULT_IMG" is appended to logMessages. For
	 * example, setSize(0, "12") appends "12", while "" and "RESULT_IMG" are stored without being
	 * logged. A null size throws NullPointerException at the length check, before anything is
	 * stored.
	 */
	public void setSize(int index,String size) {
		if(size.length() > 0 && !size.equals("RESULT_IMG")){
			logMessages.add(size);
		}
		sizes[index]=size;
	}

	/**
	 * rowWidths is an int array from allocateGroups, so a slot that was never set reads 0.
	 */
	public int getRowWidth(int index) {
		return rowWidths[index];
	}

	public void setRowWidth(int index,int tag) {
		rowWidths[index]=tag;
	}
	
	public int getRowHeight(int index) {
		return rowHeights[index];
	}

	public void setRowHeight(int index,int tag) {
		rowHeights[index]=tag;
	}
	
	/**
	 * Boolean slots read false until set, since a new boolean array starts filled with false.
	 */
	public boolean getRowChecked(int index) {
		return rowChecked[index];
	}

	public void setRowChecked(int index,boolean bo) {
		rowChecked[index]=bo;
	}

	public boolean getRowSelected(int index) {
		return rowSelected[index];
	}

	public void setRowSelected(int index,boolean bo) {
		rowSelected[index]=bo;
	}

	public boolean getVisibleFlag(int index) {
		return visibleFlags[index];
	}

	/**
	 * The Boolean argument is unboxed when stored, so passing null throws NullPointerException.
	 */
	public void setVisibleFlag(int index,Boolean bo) {
		visibleFlags[index]=bo;
	}
	
	public boolean getEnabledFlag(int index) {
		return enabledFlags[index];
	}
	
	/**
	 * enabledFlags and checkedFlags are created by allocateEntries, so indexes stay below
	 * getFieldCount().
	 */
	public void setEnabledFlag(int index,boolean bo) {
		enabledFlags[index]=bo;
	}

	public boolean getCheckedFlag(int index) {
		return checkedFlags[index];
	}

	public void setCheckedFlag(int index,boolean bo) {
		checkedFlags[index]=bo;
	}

	/**
	 * Like setVisibleFlag, a null Boolean fails when unboxed. selectedFlags comes from
	 * allocateGroups.
	 */
	public void setSelectedFlag(int index,Boolean bo) {
		selectedFlags[index]=bo;
	}

	/**
	 * dirtyFlags is created by allocateTokens.
	 */
	public void setDirtyFlag(int index,boolean bo) {
		dirtyFlags[index]=bo;
	}

	/**
	 * Returns the primitive field boxed, so the result is never null.
	 */
	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * urls belongs to the allocateGroups arrays. This overload is separate from getUrl() with no
	 * index, which reads the single url field.
	 */
	public String getUrl(int index) {
		return urls[index];
	}

	public void setUrl(int index, String Url) {
		urls[index]=Url;
	}
	
	public String getTitle(int index) {
		return titles[index];
	}

	/**
	 * Writes into titles from allocateGroups. setTitle(String) with no index writes the single
	 * title field instead, and both log in the same way.
	 */
	public void setTitle(int index, String title) {
		if(title.length() > 0 && !title.equals("RESULT_IMG")){
			logMessages.add(title);
		}
		titles[index]=title;
	}

	public String getRowDate(int index) {
		return rowDates[index];
	}

	public void setRowDate(int index, String rowDate) {
		rowDates[index]=rowDate;
	}

	public String getRowSummary(int index) {
		return rowSummaries[index];
	}

	public void setRowSummary(int index, String rowSummary) {
		rowSummaries[index]=rowSummary;
	}

	public String getRowStatus(int index) {
		return rowStatuses[index];
	}

	public void setRowStatus(int index, String rowStatus) {
		rowStatuses[index]=rowStatus;
	}
	
	public String getRowDescription(int index) {
		return rowDescriptions[index];
	}
	
	public void setRowDescription(int index, String rowDescription) {
		rowDescriptions[index]=rowDescription;
	}

	public String getIconName(int index) {
		return iconNames[index];
	}

	public void setIconName(int index, String iconName) {
		iconNames[index]=iconName;
	}

	/**
	 * colors comes from allocateSections. setColor stores into colors, not into colorCodes.
	 */
	public String getColor(int index) {
		return colors[index];
	}

	public void setColor(int index, String colorCode) {
		if(colorCode.length() > 0 && !colorCode.equals("RESULT_IMG")){
			logMessages.add(colorCode);
		}
		colors[index]=colorCode;
	}

	public void setCaption(int index, String captionValue) {
		captions[index]=captionValue;
	}

	public void setDataKey(int index, String dataKey) {
		// String.valueOf with a String argument resolves to valueOf(Object), so a null dataKey is
		// stored as the four-character text "null" rather than as null. setTextValue and
		// setTextExtra behave the same way.
		dataKeys[index] = String.valueOf(dataKey);
	}

	public void setTextValue(int index, String textValue) {
		textValues[index] = String.valueOf(textValue);
	}
	
	public void setTextExtra(int index, String textExtra) {
		textExtras[index] = String.valueOf(textExtra);
	}

	public String getHref(int index) {
		return hrefs[index];
	}
	
	/**
	 * hrefs is created by allocateEntries, while hints below belongs to allocateFields.
	 */
	public void setHref(int index, String href) {
		hrefs[index] = href;
	}
	
	public String getHint(int index) {
		return hints[index];
	}
	
	public void setHint(int index, String hint) {
		hints[index] = hint;
	}

	public String getLabel(int index) {
		return labels[index];
	}
	
	public void setLabel(int index, String label) {
		labels[index] = label;
	}
	
	public String getType(int index) {
		return types[index];
	}

	public void setType(int index, String type) {
		types[index] = type;
	}

	public String getHeader(int index) {
		return headers[index];
	}
	
	public void setHeader(int index, String header) {
		headers[index] = header;
	}

	/**
	 * Unlike the other indexed getters, this returns "" when allocateFields has not run. After
	 * allocation, a slot that was never set still returns null.
	 */
	public String getBody(int index) {
		if(bodies == null) {
			return "";
		}
		return bodies[index];
	}
	
	public void setBody(int index, String body) {
		bodies[index] = body;
	}
	
	/**
	 * cellLabels comes from allocateRows, so the index must be below getDataCount().
	 */
	public String getCellLabel(int index) {
		return cellLabels[index];
	}

	public void setCellLabel(int index, String cellLabel) {
		cellLabels[index]=cellLabel;
	}
	
	/**
	 * payloads is created by allocateFields and bounded by getLineCount().
	 */
	public String getPayload(int index) {
		return payloads[index];
	}

	public void setPayload(int index, String payload) {
		if(payload.length() > 0 && !payload.equals("RESULT_IMG")){
			logMessages.add(payload);
		}
		payloads[index]=payload;
	}
	
	public String getImageUrl(int index){
		return imageUrls[index];
	}
	
	public void setImageUrl(int index, String imageUrl) {
		imageUrls[index]=imageUrl;
	}
	
	public String getCellImage(int index){
		return cellImages[index];
	}
	
	public void setCellImage(int index, String cellImage){
		cellImages[index]=cellImage;
	}
	
	public String getCellTitle(int index){
		return cellTitles[index];
	}

	public void setCellTitle(int index, String cellTitle) {
		if(cellTitle.length() > 0 && !cellTitle.equals("RESULT_IMG")){
			logMessages.add(cellTitle);
		}
		cellTitles[index]=cellTitle;
	}
	
	/**
	 * nameList and the other token arrays come from allocateTokens and are bounded by the length
	 * given there.
	 */
	public String getName(int index) {
		return nameList[index];
	}

	public void setName(int index, String name) {
		if(name.length() > 0 && !name.equals("RESULT_IMG")){
			logMessages.add(name);
		}
		nameList[index]=name;
	}

	public String getKey(int index) {
		return keys[index];
	}

	public void setKey(int index, String key) {
		if(key.length() > 0 && !key.equals("RESULT_IMG")){
			logMessages.add(key);
		}
		keys[index]=key;
	}
	
	public String getKind(int index) {
		return kinds[index];
	}

	public void setKind(int index, String kind) {
		kinds[index]=kind;
	}
	
	public String getState(int index) {
		return states[index];
	}

	public void setState(int index, String state) {
		states[index]=state;
	}
	
	public String getToken(int index) {
		return tokens[index];
	}

	public void setToken(int index, String token) {
		tokens[index]=token;
	}
	
	public String getLinkUrl(int index) {
		return linkUrls[index];
	}

	public void setLinkUrl(int index, String linkUrl) {
		linkUrls[index]=linkUrl;
	}
	
	public String getId(int index) {
		return ids[index];
	}

	public void setId(int index, String id) {
		ids[index]=id;
	}
	
	public String getAmount(int index) {
		return amounts[index];
	}

	public void setAmount(int index, String amount) {
		amounts[index]=amount;
	}
	
	public String getUnit(int index) {
		return units[index];
	}

	public void setUnit(int index, String unit) {
		units[index]=unit;
	}
	
	/**
	 * Reads rowTitles, which allocatePages sizes to getPageCount(); getPageTitle() with no
	 * argument reads extraData instead.
	 */
	public String getPageTitle(int index) {
		return rowTitles[index];
	}

	public void setPageTitle(int index, String PageTitle) {
		if(PageTitle.length() > 0 && !PageTitle.equals("RESULT_IMG")){
			logMessages.add(PageTitle);
		}
		rowTitles[index]=PageTitle;
	}

	/**
	 * tabs comes from allocateItems, so the index must be below getRowCount().
	 */
	public String getTab(int index) {
		return tabs[index];
	}
	
	public void setTab(int index,String tab) {
		if(tab.length() > 0 && !tab.equals("RESULT_IMG")){
			logMessages.add(tab);
		}
		tabs[index]=tab;
	}
	
	public String getRowNote(int index) {
		return rowNotes[index];
	}

	public void setRowNote(int index,String rowNotesi) {
		if(rowNotesi.length() > 0 && !rowNotesi.equals("RESULT_IMG")){
			logMessages.add(rowNotesi);
		}
		rowNotes[index]=rowNotesi;
	}

	public String getRowIcon(int index) {
		return rowIcons[index];
	}
	
	public void setRowIcon(int index,String rowIconi) {
		rowIcons[index]=rowIconi;
	}

	public String getRowType(int index) {
		return rowTypes[index];
	}
	
	public void setRowType(int index,String rowTypei) {
		rowTypes[index]=rowTypei;
	}
	
	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText=headerText;
	}

	public String getFooterText() {
		return footerText;
	}

	public void setFooterText(String footerText) {
		this.footerText=footerText;
	}

	public String getMenuCode() {
		return menuCode;
	}
	/**
	 * Setters for single fields that log follow the same rule as the indexed ones: a null argument
	 * throws NullPointerException before the field changes.
	 */
	public void setMenuCode(String menuCode) {
		if(menuCode.length() > 0 && !menuCode.equals("RESULT_IMG")){
			logMessages.add(menuCode);
		}
		this.menuCode = menuCode;
	}

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getScheme() {
		return scheme;
	}
	
	public void setScheme(String scheme) {
		if(scheme.length() > 0 && !scheme.equals("RESULT_IMG")){
			logMessages.add(scheme);
		}
		this.scheme = scheme;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		if(url.length() > 0 && !url.equals("RESULT_IMG")){
			logMessages.add(url);
		}
		this.url = url;
	}
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		if(message.length() > 0 && !message.equals("RESULT_IMG")){
			logMessages.add(message);
		}
		this.message = message;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		if(title.length() > 0 && !title.equals("RESULT_IMG")){
			logMessages.add(title);
		}
		this.title = title;
	}
	
	public String getResult() {
		return result;
	}
	
	public void setResult(String result) {
		if(result.length() > 0 && !result.equals("RESULT_IMG")){
			logMessages.add(result);
		}
		this.result = result;
	}

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}

	public String getMenuName() {
		return menuName;
	}
	public void setMenuName(String menuName) {
		if(menuName.length() > 0 && !menuName.equals("RESULT_IMG")){
			logMessages.add(menuName);
		}
		this.menuName = menuName;
	}

	public String getPageCode() {
		return pageCode;
	}
	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}

	public String getPageName() {
		return pageName;
	}
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	
	public String getPageKey() {
		return pageKey;
	}
	public void setPageKey(String pageKey) {
		this.pageKey = pageKey;
	}
	
	public String getShortkeyPath() {
		return shortkeyPath;
	}
	/**
	 * Logs the fixed text "shortkey.txt" rather than the path, and only when the path contains it.
	 * For example, "/data/a/shortkey.txt" appends "shortkey.txt", while "/data/a/menu.txt" appends
	 * nothing. The path itself is stored in both cases.
	 */
	public void setShortkeyPath(String shortkeyPath) {
		
		if(shortkeyPath.length() > 0 && !shortkeyPath.equals("RESULT_IMG") && shortkeyPath.contains("shortkey.txt")){
			logMessages.add("shortkey.txt");
		}
		
		this.shortkeyPath = shortkeyPath;
	}
	
	public String getRowCaption(int index) {
		return rowCaptions[index];
	}
	
	public void setRowCaption(int index,String caption){
		rowCaptions[index]=caption;
	}

	/**
	 * groups comes from allocateCellGroups and is bounded by getColumnCount().
	 */
	public String getGroup(int index) {
		return groups[index];
	}
	public void setGroup(int index,String groupi) {
		groups[index]=groupi;
	}

	/**
	 * Returns the array itself, so a caller writing into it changes this object's group names. It
	 * is null before allocateItems.
	 */
	public String[] getGroupNames() {
		return groupNames;
	}
	
	public void setGroupName(int index,String groupName) {
		groupNames[index]=groupName;
	}
	
	public String getRowCode(int index) {
		return rowCodes[index];
	}
	
	public String getRowLink(int index) {
		return rowLinks[index];
	}

	public void setRowCode(int index,String codei) {
		rowCodes[index]=codei;
	}
	
	public void setRowLink(int index,String linki) {
		rowLinks[index]=linki;
	}

	public String getRowName(int index) {
		return rowNames[index];
	}
	
	public void setRowName(int index,String rowNamei) {
		rowNames[index]=rowNamei;
	}
	
	public String getRowHint(int index) {
		return rowHints[index];
	}
	
	public void setRowHint(int index,String rowhinti) {
		rowHints[index]=rowhinti;
	}

	public String getRowText(int index) {
		return rowTexts[index];
	}
	public void setRowText(int index,String textRowi) {
		rowTexts[index]=textRowi;
	}

	public String getRowAnswer(int index) {
		return rowAnswers[index];
	}

	public void setRowAnswer(int index,String answeri) {
		rowAnswers[index]=answeri;
	}

	public String getRowUrl(int index) {
		return rowUrls[index];
	}
	
	/**
	 * The parameter named urls hides the field of the same name; the value goes into rowUrls from
	 * allocateCellGroups, not into the urls array.
	 */
	public void setRowUrl(int index,String urls) {
		rowUrls[index]=urls;
	}
	
	
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	public String getAppVersion() {
		return appVersion;
	}
	/**
	 * Stores into appVersion; the version field is not touched, despite the parameter's name.
	 */
	public void setAppVersion(String version) {
		this.appVersion = version;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setDeviceId(String deviceId) {
		if(deviceId.length() > 0 && !deviceId.equals("RESULT_IMG")){
			logMessages.add(deviceId);
		}
		this.deviceId = deviceId;
	}
	
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	
	public void setServerKey(String serverKey) {
		this.serverKey = serverKey;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getQuery() {
		return query;
	}

	// the "video" value of a template, stored by setExtraData
	public String getPageTitle() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public void setSessionKey(String sessionKey) {
		if(sessionKey.length() > 0 && !sessionKey.equals("RESULT_IMG")){
			logMessages.add(sessionKey);
		}
		this.sessionKey = sessionKey;
	}
	
	/**
	 * rowIds comes from allocateRowData, so the index must be below getListCount().
	 */
	public String getRowId(int index) {
		return rowIds[index];
	}
	public void setRowId(int index,String rowId) {
		rowIds[index]=rowId;
	}

	public String getRowKey(int index) {
		return rowKeys[index];
	}
	public void setRowKey(int index,String rowKey) {
		rowKeys[index]=rowKey;
	}
	
	public String getRowValue(int index) {
		return rowValues[index];
	}
	public void setRowValue(int index,String value) {
		rowValues[index]=value;
	}
	
	/**
	 * cells comes from allocateCells, so the index must be below getItemCount().
	 */
	public String getCell(int index) {
		return cells[index];
	}
	
	public void setCell(int index,String cell) {
		if(cell.length() > 0 && !cell.equals("RESULT_IMG")){
			logMessages.add(cell);
		}
		cells[index]=cell;
	}
	
	public String getCellValue(int index) {
		return cellValues[index];
	}
	
	public void setCellValue(int index,String cellValue) {
		if(cellValue.length() > 0 && !cellValue.equals("RESULT_IMG")){
			logMessages.add(cellValue);
		}
		cellValues[index]=cellValue;
	}
	
	public String getCellName(int index) {
		return cellNames[index];
	}
	
	public void setCellName(int index,String cellName) {
		cellNames[index]=cellName;
	}
	
	public String getCellLink(int index) {
		return cellLinks[index];
	}

	public void setCellLink(int index,String cellLink) {
		cellLinks[index]=cellLink;
	}
	
	public String getCellText(int index) {
		return cellTexts[index];
	}

	public void setCellText(int index,String cellText) {
		cellTexts[index]=cellText;
	}
	
	/**
	 * The entry arrays are bounded by getFieldCount(), the length given to allocateEntries.
	 */
	public String getEntryTitle(int index) {
		return entryTitles[index];
	}

	public void setEntryTitle(int index,String entryTitle) {
		entryTitles[index]=entryTitle;
	}

	public String getEntrySubtitle(int index) {
		return entrySubtitles[index];
	}

	public void setEntrySubtitle(int index,String entrySubtitle) {
		if(entrySubtitle.length() > 0 && !entrySubtitle.equals("RESULT_IMG")){
			logMessages.add(entrySubtitle);
		}
		entrySubtitles[index]=entrySubtitle;
	}

	public String getEntryDescription(int index) {
		return entryDescriptions[index];
	}

	public void setEntryDescription(int index,String entryDescription) {
		if(entryDescription.length() > 0 && !entryDescription.equals("RESULT_IMG")){
			logMessages.add(entryDescription);
		}
		entryDescriptions[index]=entryDescription;
	}

	public String getEntryThumbnail(int index) {
		return entryThumbnails[index];
	}

	public void setEntryThumbnail(int index,String entryThumbnail) {
		entryThumbnails[index]=entryThumbnail;
	}

	public String getEntryImage(int index) {
		return entryImages[index];
	}

	public void setEntryImage(int index,String entryImage) {
		entryImages[index]=entryImage;
	}
	
	public String getEntryLink(int index) {
		return entryLinks[index];
	}

	public void setEntryLink(int index,String entryLink) {
		entryLinks[index]=entryLink;
	}
	
	/**
	 * rowLabels comes from allocateRows, so the index must be below getDataCount().
	 */
	public String getRowLabel(int index) {
		return rowLabels[index];
	}
	public void setRowLabel(int index,String rowLabel) {
		rowLabels[index]=rowLabel;
	}
	
	public String getColumnLabel(int index) {
		return columnLabels[index];
	}
	public void setColumnLabel(int index,String columnLabel) {
		columnLabels[index]=columnLabel;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getGroupCount() {
		return groupCount;
	}

	/**
	 * Returns the length given to allocateItems, not allocateRows; getDataCount returns the
	 * allocateRows length.
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Returns the length given to allocateCellGroups.
	 */
	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * Returns the length given to allocateCells.
	 */
	public int getItemCount() {
		return itemCount;
	}

	/**
	 * Returns the length given to allocateEntries.
	 */
	public int getFieldCount() {
		return fieldCount;
	}

	public int getDataCount() {
		return dataCount;
	}

	/**
	 * Returns the length given to allocateRowData.
	 */
	public int getListCount() {
		return listCount;
	}

	/**
	 * Returns the length given to allocateSections.
	 */
	public int getRecordCount() {
		return recordCount;
	}

	/**
	 * Returns the length given to allocateFields.
	 */
	public int getLineCount() {
		return lineCount;
	}
	
	/**
	 * Each allocate method follows one pattern: store the length in its count field, then replace
	 * every array of its group with a new one of that length. A second call therefore discards
	 * every value set earlier in that group. A negative length throws NegativeArraySizeException
	 * after the count field has already been written. A length of zero gives empty arrays, on
	 * which every indexed access fails.
	 */
	public void allocatePages(int controlsLength)
	{
		pageCount = controlsLength;
		
		rows = new String[controlsLength];	
		rowTitles = new String[controlsLength];
	}
	
	/**
	 * This is the largest group: all eighteen arrays share groupCount. For example,
	 * allocateGroups(3) makes urls, titles and the rest three slots long, with String slots null,
	 * int slots 0 and boolean slots false.
	 */
	public void allocateGroups(int controlsLength)
	{
		groupCount = controlsLength;
		
		rowDates = new String[controlsLength];	
		urls = new String[controlsLength];
		titles = new String[controlsLength];	
		rowDescriptions = new String[controlsLength];
		rowWidths = new int[controlsLength];	
		rowHeights = new int[controlsLength];
		rowChecked = new boolean[controlsLength];	
		visibleFlags = new boolean[controlsLength];
		selectedFlags = new boolean[controlsLength];
		rowSelected = new boolean[controlsLength];
		rowSummaries = new String[controlsLength];
		rowStatuses = new String[controlsLength];
		iconNames = new String[controlsLength];
		colorCodes = new String[controlsLength];
		captions = new String[controlsLength];
		
		dataKeys = new String[controlsLength];
		textValues = new String[controlsLength];
		textExtras = new String[controlsLength];
	}
	
	/**
	 * Sizes the row, column and cell label arrays, so getDataCount, not getRowCount, bounds their
	 * indexes.
	 */
	public void allocateRows(int controlsLength)
	{
		dataCount = controlsLength;
		
		rowLabels = new String[controlsLength];
		columnLabels = new String[controlsLength];
		cellLabels = new String[controlsLength];
		
		priceList = new boolean[controlsLength];
	}
	
	/**
	 * Its length becomes rowCount and bounds the tab, note, icon, type, caption and visibility
	 * accessors.
	 */
	public void allocateItems(int controlsLength)
	{
		rowCount = controlsLength;
		
		groupNames = new String[controlsLength];
		tabs = new String[controlsLength];
		rowNotes = new String[controlsLength];
		rowIcons = new String[controlsLength];
		rowTypes = new String[controlsLength];
		rowCaptions = new String[controlsLength];
		rowVisible = new boolean[controlsLength];
	}
	
	/**
	 * Its length becomes columnCount and bounds the group, row link, text, answer, code, hint,
	 * name and URL accessors.
	 */
	public void allocateCellGroups(int controlsLength)
	{
		columnCount = controlsLength;
		
		groups = new String[controlsLength];
		rowUrls = new String[controlsLength];
		rowLinks = new String[controlsLength];
		rowTexts = new String[controlsLength];
		rowAnswers = new String[controlsLength];
		rowCodes = new String[controlsLength];
		rowHints = new String[controlsLength];
		rowNames = new String[controlsLength];
	}
	
	/**
	 * Its length becomes itemCount and bounds every cell accessor.
	 */
	public void allocateCells(int controlsLength)
	{	
		itemCount = controlsLength; 
		
		cells = new String[controlsLength];
		cellValues = new String[controlsLength];
		cellLinks = new String[controlsLength];
		cellTexts = new String[controlsLength];
		cellNames = new String[controlsLength];
		cellImages = new String[controlsLength];
		cellTitles = new String[controlsLength];
	}
	
	/**
	 * Its length becomes cellCount and bounds the name, amount, unit, id, key, kind, state, token,
	 * link URL and dirty flag accessors.
	 */
	public void allocateTokens(int controlsLength)
	{	
		cellCount = controlsLength; 
		
		nameList = new String[controlsLength];
		amounts = new String[controlsLength];
		units = new String[controlsLength];
		ids = new String[controlsLength];
		keys = new String[controlsLength];
		kinds = new String[controlsLength];
		states = new String[controlsLength];
		tokens = new String[controlsLength];
		linkUrls = new String[controlsLength];
		dirtyFlags = new boolean[controlsLength];
	}
	
	/**
	 * After this runs, getBody no longer returns "" but reads the new bodies array, whose slots
	 * start null.
	 */
	public void allocateFields(int controlsLength)
	{	
		lineCount = controlsLength; 
		
		payloads = new String[controlsLength];
		bodies = new String[controlsLength];
		headers = new String[controlsLength];
		labels = new String[controlsLength];
		hints = new String[controlsLength];
	}
	
	/**
	 * Besides the entry arrays, this sizes types, imageUrls, hrefs and the enabled and checked
	 * flags, so all of them share fieldCount.
	 */
	public void allocateEntries(int controlsLength)
	{	
		fieldCount = controlsLength; 
		
		entryTitles = new String[controlsLength];
		entrySubtitles = new String[controlsLength];	
		entryDescriptions = new String[controlsLength];
		entryThumbnails = new String[controlsLength];	
		entryImages = new String[controlsLength];
		entryLinks = new String[controlsLength];
		types = new String[controlsLength];
		imageUrls = new String[controlsLength];
		hrefs = new String[controlsLength];
		
		enabledFlags = new boolean[controlsLength];
		checkedFlags = new boolean[controlsLength];
	}
	
	/**
	 * Its length becomes listCount and bounds the row value, id and key accessors.
	 */
	public void allocateRowData(int ContrlsLength)
	{	
		listCount = ContrlsLength;
		
		rowValues = new String[ContrlsLength];	
		rowIds = new String[ContrlsLength];	
		rowKeys = new String[ContrlsLength];	
		rowFlags = new boolean[ContrlsLength];	
		
	}
	
	/**
	 * Also replaces headerRows and footerRows with new empty lists, so rows added before a repeat
	 * call are dropped.
	 */
	public void allocateSections(int controlsLength)
	{	
		recordCount = controlsLength;
		
		tags = new String[controlsLength];
		sizes = new String[controlsLength];
		colors = new String[controlsLength];  
		
		headerRows = new ArrayList<String []>();  //dynamic memory allocation 
		footerRows = new ArrayList<String []>(); //dynamic memory allocation
	}
	
		
	/**
	 * Needs allocateSections first: before it, headerRows is null and this throws
	 * NullPointerException. The array reference is added as passed, and rows keep insertion order.
	 */
	public void addHeaderRow(String[] headerRow) {
		headerRows.add(headerRow);
	}
	
	/**
	 * Returns the live list, or null before allocateSections.
	 */
	public ArrayList<String[]> getHeaderRows() {
		return headerRows;
	}
	
	/**
	 * Needs allocateSections first, the same as addHeaderRow.
	 */
	public void addFooterRow(String[] footerRow) {
		footerRows.add(footerRow);
	}
	
	public ArrayList<String[]> getFooterRows() {
		return footerRows;
	}
	
}
