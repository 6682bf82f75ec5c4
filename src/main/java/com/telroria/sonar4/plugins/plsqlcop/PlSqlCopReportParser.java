/*
 * Reads the XML report produced by PL/SQL Cop into a DOM tree and hands its content to a
 * PlSqlCopReportParserCallback in a fixed order. There is one onResource call per resource
 * element, then a single onSummary, then a single onParameters. The public class only keeps the
 * callback, and each parse call creates a fresh inner Parser, so no state carries over between
 * reports.
 */
package com.telroria.sonar4.plugins.plsqlcop;

import com.telroria.sonar4.plugins.plsqlcop.tvdcc.Parameters;
import com.telroria.sonar4.plugins.plsqlcop.tvdcc.Resource;
import com.telroria.sonar4.plugins.plsqlcop.tvdcc.Summary;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PlSqlCopReportParser {

  private static final Logger LOG = LoggerFactory.getLogger(PlSqlCopReportParser.class);
  private final PlSqlCopReportParserCallback callback;

  public PlSqlCopReportParser(PlSqlCopReportParserCallback callback) {
		this.callback = callback;
	}

	public void parse(File xmlReport)	{
	  new Parser(callback).parse(xmlReport);
	}
	
  private static class Parser	{

	  private final PlSqlCopReportParserCallback callback;

	  public Parser(PlSqlCopReportParserCallback callback) {
			this.callback = callback;
		}

	  public void parse(File xmlReport)	{
	  	parseFile(xmlReport);
  	}	
	  
	  private void parseFile(File xmlReport) {

	  	LOG.debug("Parsing PL/SQL Cop Report: " + xmlReport);
	  	DocumentBuilderFactory docBuilderFactory = null;
	  	DocumentBuilder docBuilder = null;
	  	Document document = null;
	  	try {
	  		docBuilderFactory = DocumentBuilderFactory.newInstance();
	  		// do not resolve external entities
	  		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	  		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	  		docBuilderFactory.setExpandEntityReferences(false);
	  		docBuilder = docBuilderFactory.newDocumentBuilder();
	  		document = docBuilder.parse(xmlReport);
	  		// Merges adjacent text nodes so that element values are read as single strings.
	  		document.getDocumentElement().normalize();
  		
	  		loadResource(document);
	  		loadSummary(document);
	  		loadParameters(document);

	  	} catch (ParserConfigurationException | SAXException | IOException e) {
	  		// Checked errors can only come from configuring the parser or parsing the file. They
	  		// therefore surface before any callback has run, wrapped together with the report
	  		// path.
	  		throw new IllegalStateException("Could not parse the PL/SQL Cop report " + xmlReport, e);
	  	}
	  }

  	private void loadResource(Document document) {
  		LOG.debug("Loading PL/SQL Cop Report resources and issues.");
  		// Matches resource elements at any depth, in document order.
  		NodeList resources = document.getElementsByTagName("resource");
  		for (int resourceIndex = 0; resourceIndex < resources.getLength(); resourceIndex++) {
  			Node resourceNode = resources.item(resourceIndex);
  			if (resourceNode.getNodeType() == Node.ELEMENT_NODE) {
  				Resource resource = new Resource((Element) resourceNode);
  				callback.onResource(resource);
  			}
  		}
  	}

  	private void loadSummary(Document document) {
  		LOG.debug("Loading PL/SQL Cop Report summary.");
  		// Starts from an empty Summary, which is replaced only when the first summary node is an
  		// element node. onSummary is called either way.
  		Summary summary = new Summary();
  		Node summaryNode = document.getElementsByTagName("summary").item(0);
  		if (summaryNode.getNodeType() == Node.ELEMENT_NODE) {
  			summary = new Summary((Element) summaryNode);
  		}
  		LOG.debug("summary=" + summary.toString());
  		callback.onSummary(summary);
  	}

  	private void loadParameters(Document document) {
  		LOG.debug("Loading PL/SQL Cop Report parameters.");
  		Parameters parameters = new Parameters();
  		// Every parameter element in the document, at any depth, goes into one Parameters object.
  		NodeList parametersList = document.getElementsByTagName("parameter");
  		parameters.setParametersList(parametersList);
  		LOG.debug("parameters=" + parameters.toString());
  		callback.onParameters(parameters);
  	}
  
  }
  
}
