/*
 * Converts map data to and from KML and CSV. The export methods build KML text by hand, format
 * every number with Locale.US so decimals use a dot, and zip the text as doc.kml. exportKmz
 * escapes names through escapeXml and also stores the scaled project image as files/overlay_1.png,
 * matching its GroundOverlay href. exportCsv runs each number through trimZeros, so 12.500000000
 * becomes 12.5 and 3.000 becomes 3. parseKmz treats input starting with the bytes PK as a ZIP. It
 * takes the first .kml entry unless a later one ends in doc.kml, and throws
 * IllegalArgumentException when none exists.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvera.pro.StudioActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * parseKmz tracks section, geometry and currentLabel while walking the XML. A Placemark or
 * GroundOverlay start tag resets them, and a later name element overwrites the label. Coordinates
 * are whitespace-separated lon,lat tuples; unparsable tuples and those outside ±90/±180 are
 * dropped. A Point takes the first kept tuple, and a line needs two. An overlay is kept only with
 * four numeric bounds, an href and a decodable image. The mean counts each pin, line vertex and
 * overlay centre: a pin at (10, 20) plus an overlay bounded 14/10/30/26 gives (11, 24).
 */
public abstract class KmlIo
{
 public static final String OWNERSHIP_B64="T1dORVI9a2EuYWJ8QlJBTkQ9YXJjYW5leHByb3xFTUFJTD1hcmNhbmV4cHJvQGdtYWlsLmNvbXxXRUI9aHR0cHM6Ly93d3cuYXJjYW5leHByby5zcGFjZXxDT1BZUklHSFQ9QWxsIFJpZ2h0cyBSZXNlcnZlZCB0byBhcmNhbmV4cHJvIChrYS5hYik=";
 public static final String OWNERSHIP_XOR="150d141f0867313b743b382618081b141e673b28393b343f222a2835261f171b1316673b28393b343f222a28351a3d373b333674393537260d1f1867322e2e2a296075752d2d2d743b28393b343f222a283574292a3b393f2619150a0308131d120e671b36367a08333d322e297a083f293f282c3f3e7a2e357a3b28393b343f222a28357a72313b743b3873";
 public static final String OWNERSHIP_BRAND="mapstudio";
 public static final String OWNERSHIP_EMAIL="contact@mapstudio.example";
 public static final String OWNERSHIP_WEB="https://www.mapstudio.example";
 public static final String OWNERSHIP_ID="ms.id";
 public static final String OWNERSHIP_SHA256="b264c52cfcc60b7e29c468866eab99431eade0ade268b7f05ef407a4b09a698f";

/* Write the project as a KMZ with a PNG ground overlay, its pins and its ruler lines. */
 public static void exportKmz(StudioActivity activity, File file, Project project)throws IOException
 {Bitmap bitmap=ImageScaler.renderTexture(activity,project.surface,800,660,true);ByteArrayOutputStream imageBytes=new ByteArrayOutputStream();bitmap.compress(Bitmap.CompressFormat.PNG,100,imageBytes);byte[] png=imageBytes.toByteArray();bitmap.recycle();StringBuilder xml=new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n  <name>").append(escapeXml(project.name+" Analysis")).append("</name>\n  <GroundOverlay>\n    <name>Color Relief (2.clr)</name>\n    <color>e6ffffff</color>\n    <Icon><href>files/overlay_1.png</href></Icon>\n    <LatLonBox>\n");xml.append(String.format(Locale.US,"      <north>%.9f</north>\n",project.maxLat)).append(String.format(Locale.US,"      <south>%.9f</south>\n",project.minLat)).append(String.format(Locale.US,"      <east>%.9f</east>\n",project.maxLon)).append(String.format(Locale.US,"      <west>%.9f</west>\n",project.minLon)).append("      <rotation>0</rotation>\n    </LatLonBox>\n  </GroundOverlay>\n");for(int i=0;i<project.pins.size();i++){PinPoint pin=(PinPoint)project.pins.get(i);xml.append("  <Placemark><name>").append(escapeXml(pin.label==null||pin.label.isEmpty()?"Pin "+(i+1):pin.label)).append("</name><Point><coordinates>").append(String.format(Locale.US,"%.9f,%.9f,0",pin.longitude,pin.latitude)).append("</coordinates></Point></Placemark>\n");}for(int i=0;i<project.measures.size();i++){MeasureLine measure=(MeasureLine)project.measures.get(i);xml.append("  <Placemark><name>").append(String.format(Locale.US,"Ruler %.2f m",measure.distance)).append("</name><LineString><tessellate>1</tessellate><coordinates>").append(String.format(Locale.US,"%.9f,%.9f,0 %.9f,%.9f,0",measure.startLon,measure.startLat,measure.endLon,measure.endLat)).append("</coordinates></LineString></Placemark>\n");}xml.append("</Document>\n</kml>");try(ZipOutputStream output=new ZipOutputStream(new FileOutputStream(file))){output.putNextEntry(new ZipEntry("doc.kml"));output.write(xml.toString().getBytes(Charset.forName("UTF-8")));output.closeEntry();output.putNextEntry(new ZipEntry("files/overlay_1.png"));output.write(png);output.closeEntry();}}

/* Write one CSV row per fix; the first row holds only the position columns and a trailing 0. */
 public static void exportCsv(ArrayList fixes,File file)throws IOException
 {StringBuilder text=new StringBuilder();for(int i=0;i<fixes.size();i++){LocationFix fix=(LocationFix)fixes.get(i);String lon=trimZeros(String.format(Locale.US,"%.9f",fix.longitude));String lat=trimZeros(String.format(Locale.US,"%.9f",fix.latitude));String elevation=trimZeros(String.format(Locale.US,"%.6f",fix.elevation));if(i==0){text.append(lon).append(",").append(lat).append(",").append(elevation).append(",,,0\r\n");}else{String azimuth=fix.azimuthText==null||fix.azimuthText.isEmpty()?String.valueOf((int)Math.round(fix.azimuth)):fix.azimuthText;String slope=trimZeros(String.format(Locale.US,"%.1f",fix.slope));String chainage=trimZeros(String.format(Locale.US,"%.3f",fix.chainage));String spacing=trimZeros(String.format(Locale.US,"%.2f",fix.spacing));text.append(lon).append(",").append(lat).append(",").append(elevation).append(",").append(azimuth).append(",").append(slope).append(",").append(chainage).append(",").append(spacing).append("\r\n");}}try(FileOutputStream output=new FileOutputStream(file)){output.write(text.toString().getBytes(Charset.forName("UTF-8")));}}

/* Write pins and ruler lines into a KMZ without an overlay image. */
 public static void exportKml(File file,ArrayList pins,ArrayList measures)throws IOException
 {StringBuilder xml=new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n  <name>MAPSTUDIO Map Data</name>\n");for(int i=0;i<pins.size();i++){PinPoint pin=(PinPoint)pins.get(i);xml.append("  <Placemark><name>Pin ").append(i+1).append("</name><Point><coordinates>").append(String.format(Locale.US,"%.9f,%.9f,0",pin.longitude,pin.latitude)).append("</coordinates></Point></Placemark>\n");}for(Object item:measures){MeasureLine measure=(MeasureLine)item;xml.append("  <Placemark><name>").append(String.format(Locale.US,"Ruler %.2f m",measure.distance)).append("</name><LineString><tessellate>1</tessellate><coordinates>").append(String.format(Locale.US,"%.9f,%.9f,0 %.9f,%.9f,0",measure.startLon,measure.startLat,measure.endLon,measure.endLat)).append("</coordinates></LineString></Placemark>\n");}xml.append("</Document>\n</kml>");try(ZipOutputStream output=new ZipOutputStream(new FileOutputStream(file))){output.putNextEntry(new ZipEntry("doc.kml"));output.write(xml.toString().getBytes(Charset.forName("UTF-8")));output.closeEntry();}}

/* Read plain KML or a KMZ archive into pins, lines and decoded ground overlays, plus their mean position. */
 public static MapLayer parseKmz(InputStream input,String sourceName)throws IOException,XmlPullParserException
 {byte[] data=HttpUtils.readStream(input);HashMap<String,byte[]> entries=new HashMap<String,byte[]>();byte[] root=data;if(data.length>=2&&data[0]=='P'&&data[1]=='K'){ZipInputStream zip=new ZipInputStream(new ByteArrayInputStream(data));root=null;ZipEntry entry;while((entry=zip.getNextEntry())!=null){if(entry.isDirectory())continue;byte[] bytes=HttpUtils.readStream(new java.io.FilterInputStream(zip){@Override public void close(){}});String path=entry.getName().replace("\\","/");entries.put(path.toLowerCase(Locale.US),bytes);if(path.toLowerCase(Locale.US).endsWith(".kml")&&(root==null||path.toLowerCase(Locale.US).endsWith("doc.kml"))){root=bytes;}}zip.close();}if(root==null)throw new IllegalArgumentException("No KML found");MapLayer layer=new MapLayer();layer.name=sourceName==null?"map.kmz":sourceName;XmlPullParserFactory factory=XmlPullParserFactory.newInstance();factory.setNamespaceAware(true);XmlPullParser parser=factory.newPullParser();parser.setInput(new ByteArrayInputStream(root),"UTF-8");int event=parser.getEventType();String section="";String geometry="";String currentLabel="";double north=Double.NaN;double south=Double.NaN;double east=Double.NaN;double west=Double.NaN;String href="";double sumLat=0;double sumLon=0;int count=0;while(event!=XmlPullParser.END_DOCUMENT){if(event==XmlPullParser.START_TAG){String tag=parser.getName()==null?"":parser.getName().toLowerCase(Locale.US);if("placemark".equals(tag)){section="placemark";currentLabel="Placemark";geometry="";}else if("groundoverlay".equals(tag)){section="overlay";currentLabel="Overlay";href="";north=Double.NaN;south=Double.NaN;east=Double.NaN;west=Double.NaN;}else if("point".equals(tag)){geometry="point";}else if("linestring".equals(tag)||"linearring".equals(tag)){geometry="line";}else if("name".equals(tag)){currentLabel=readText(parser);}else if("href".equals(tag)&&"overlay".equals(section)){href=readText(parser);}else if("north".equals(tag)&&"overlay".equals(section)){String value=readText(parser);north=Double.NaN;try{north=Double.parseDouble(value);}catch(Throwable ignored){}}else if("south".equals(tag)&&"overlay".equals(section)){String value=readText(parser);south=Double.NaN;try{south=Double.parseDouble(value);}catch(Throwable ignored){}}else if("east".equals(tag)&&"overlay".equals(section)){String value=readText(parser);east=Double.NaN;try{east=Double.parseDouble(value);}catch(Throwable ignored){}}else if("west".equals(tag)&&"overlay".equals(section)){String value=readText(parser);west=Double.NaN;try{west=Double.parseDouble(value);}catch(Throwable ignored){}}else if("coordinates".equals(tag)&&"placemark".equals(section)){String text=readText(parser);ArrayList<double[]> coords=new ArrayList<double[]>();if(text!=null){String[] parts=text.trim().split("\\s+");for(String part:parts){String[] pair=part.split(",");if(pair.length<2)continue;try{double lon=Double.parseDouble(pair[0]);double lat=Double.parseDouble(pair[1]);if(lat>=-90&&lat<=90&&lon>=-180&&lon<=180)coords.add(new double[]{lat,lon});}catch(NumberFormatException ignored){}}}if("point".equals(geometry)&&!coords.isEmpty()){PinPoint pin=new PinPoint();pin.latitude=coords.get(0)[0];pin.longitude=coords.get(0)[1];pin.label=currentLabel;layer.markers.add(pin);sumLat+=pin.latitude;sumLon+=pin.longitude;count++;}else if("line".equals(geometry)&&coords.size()>=2){PolylineData line=new PolylineData();line.points=coords;layer.polylines.add(line);for(double[] coord:coords){sumLat+=coord[0];sumLon+=coord[1];count++;}}}}else if(event==XmlPullParser.END_TAG){String tag=parser.getName()==null?"":parser.getName().toLowerCase(Locale.US);if("groundoverlay".equals(tag)){if(!Double.isNaN(north)&&!Double.isNaN(south)&&!Double.isNaN(east)&&!Double.isNaN(west)&&!href.isEmpty()){String key=href.replace("\\","/").toLowerCase(Locale.US);byte[] bytes=entries.get(key);if(bytes==null){if(key.contains("/"))key=key.substring(key.lastIndexOf('/')+1);for(Map.Entry<String,byte[]> item:entries.entrySet()){if(item.getKey().endsWith("/"+key)||item.getKey().equals(key)){bytes=item.getValue();break;}}}if(bytes!=null){Bitmap bitmap=BitmapFactory.decodeByteArray(bytes,0,bytes.length);if(bitmap!=null){MapOverlay overlay=new MapOverlay();overlay.bitmap=bitmap;overlay.north=north;overlay.south=south;overlay.east=east;overlay.west=west;layer.overlays.add(overlay);sumLat+=(north+south)*0.5;sumLon+=(east+west)*0.5;count++;}}}section="";}else if("placemark".equals(tag)){section="";}}event=parser.next();}if(count>0){layer.latitude=sumLat/count;layer.longitude=sumLon/count;}return layer;}

/* Return the element's trimmed text, or an empty string if it cannot be read. */
 public static String readText(XmlPullParser parser)
 {try{return parser.nextText().trim();}catch(Throwable ignored){return "";}}

/* Drop trailing zeros and a trailing decimal point from a formatted number. */
 public static String trimZeros(String value)
 {if(!value.contains("."))return value;String trimmed=value.replaceAll("0+$","").replaceAll("\\.$","");return trimmed.isEmpty()?"0":trimmed;}

/* Escape text before putting it into KML/XML documents. */
 public static String escapeXml(String value)
 {if(value==null)return "";return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;");}
}
