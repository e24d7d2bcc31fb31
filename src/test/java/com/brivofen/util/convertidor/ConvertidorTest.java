/*
 * Tests document conversion end to end against a real office process. The test picks a free port
 * and starts the service on it. It polls until the service accepts connections, then initialises
 * Convertidor and converts a broken file, a text file and an HTML file. Each result is expected
 * next to its input, with the target extension added to the full name. The finally block ends
 * every process whose command line holds "port=<p>;", so a failed assertion still leaves no server
 * behind.
 */
package com.brivofen.util.convertidor;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static java.util.concurrent.TimeUnit.SECONDS;

public class ConvertidorTest {
	@Rule public TemporaryFolder tmp=new TemporaryFolder();

	File doc(String n,String s) throws Exception {
		File f=tmp.newFile(n);
		Files.writeString(f.toPath(),s);
		return f;
	}

	@Test public void convierteConElOfficeLocal() throws Exception {
		int p;
		// Binding port 0 lets the OS choose a free port. The socket closes at once so the office
		// service can bind that same port.
		try(ServerSocket s=new ServerSocket(0)){ p=s.getLocalPort(); }
		Convertidor.subirServicioOpenoffice("soffice",""+p);
		try{
			// Polls every 300 ms for up to 90 seconds. A refused connection fails the test only
			// once the deadline has passed.
			for(long fin=System.nanoTime()+SECONDS.toNanos(90);;Thread.sleep(300)){
				try(Socket s=new Socket("localhost",p)){ break; }catch(Exception e){ assertTrue("el office no escucha",System.nanoTime()<fin); }
			}
			Convertidor.init("localhost",""+p);
			List l=Convertidor.getAllTipos();
			assertEquals(1,l.size());
			assertTrue(l.get(0) instanceof TipoOOffice);
			// A zip signature followed by junk. Conversion is expected to return without throwing
			// and to write no PDF.
			File r=doc("roto.odt","PK\003\004roto");
			Convertidor.convertFile(r,"writer_pdf_Export","pdf");
			assertFalse(new File(r+".pdf").exists());
			// The space in the name checks that such paths convert. The output becomes "a
			// b.txt.pdf".
			File t=doc("a b.txt","Hola");
			Convertidor.convertFile(t,"writer_pdf_Export","pdf");
			assertTrue(new String(Files.readAllBytes(new File(t+".pdf").toPath())).startsWith("%PDF"));
			File h=doc("c.html","<html><body><p>Hola web</p></body></html>");
			// With the "auto" filter the output is a zip, so the test reads its mimetype entry to
			// check the produced format.
			Convertidor.convertFile(h,"auto","sxw");
			try(ZipFile z=new ZipFile(h+".sxw")){
				assertEquals("application/vnd.sun.xml.writer",new String(z.getInputStream(z.getEntry("mimetype")).readAllBytes()));
			}
		}finally{
			// Children are destroyed first, then the parent. Each one gets up to 20 seconds to
			// exit before destroyForcibly.
			ProcessHandle.allProcesses().filter(h->h.info().commandLine().orElse("").contains("port="+p+";")).forEach(h->{
				h.descendants().forEach(ProcessHandle::destroy);
				h.destroy();
				h.onExit().completeOnTimeout(h,20,SECONDS).join();
				h.destroyForcibly();
			});
		}
	}
}
