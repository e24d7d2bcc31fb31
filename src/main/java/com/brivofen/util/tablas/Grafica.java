/*
 * Builds a JFreeChart from lists of values and labels. The constructor reads the axis title from
 * the first label, picks the orientation, then dispatches on the chart type to one of six private
 * builders. Bar, line, area and 3D bar charts go through createDataset, which can hold several
 * series. The two pie builders read only the first series. Each result is stored in the shared
 * static chart field, so each new construction replaces the chart built before it.
 */
package com.brivofen.util.tablas;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.util.ArrayList;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.AreaRenderer;
import org.jfree.chart.renderer.BarRenderer;
import org.jfree.chart.renderer.BarRenderer3D;
import org.jfree.chart.renderer.LineAndShapeRenderer;
import org.jfree.data.CategoryDataset;
import org.jfree.data.DefaultCategoryDataset;
import org.jfree.data.DefaultPieDataset;

public class Grafica {
    private CategoryDataset dataset;
    /**
     * Shared by every instance and overwritten by each constructor call. An unknown chart type
     * leaves the chart stored before, or null if none was built.
     */
    public static JFreeChart chart= null;
    /**
     * Read by the category builders when they call ChartFactory. It is set only when the
     * constructor gets orientation 1 or 2.
     */
    private PlotOrientation orientacion;

    /**Titulo, ArrayList con Nombre de serie, Etiquetas de serie 1 y datos de serie 1
     * tipo: 1 barras, 2 lineas, 3 area, 4 pastel, 5 pastel 3D, 6 barras 3D
     * orientacion: 1 vertical, 2 horizontal*/
    public Grafica(String Titulo,ArrayList labels,ArrayList datos,int tipo,int orientacion ){
        String X=null;
        String valores="Valores";
        // Index 0 of labels is the X axis title and is never a category. A non-String there is
        // replaced in the caller's own list, so the caller sees the change.
        if (!(labels.get(0) instanceof String)){
            System.out.println("no tiene nombre los datos de X");
            labels.set(0,"serie X");
        }
        X=(String)labels.get(0);
        if (orientacion==1){
           this.orientacion=PlotOrientation.VERTICAL;
        }else if (orientacion==2){
             this.orientacion=PlotOrientation.HORIZONTAL;
        }else System.out.println("la orientacion no es valida");
        //crear los datos
            if (tipo==1){ //barras
                dataset = createDataset(datos,labels);
                chart =BarChart( dataset,Titulo,X,valores);
            }else if (tipo==2){ //dibujo de línas
                dataset = createDataset(datos,labels);
                chart = LineChart( dataset,Titulo,X,valores);
            }else if (tipo==3){
                dataset = createDataset(datos,labels);
                chart = AreaChart(dataset,Titulo,X,valores);
            }else if (tipo==4){
                // Pie charts take only the first series from datos. Its positions line up with
                // labels the same way as in createDataset.
                chart = PieChart(Titulo, (ArrayList)datos.get(0),labels);
            }else if (tipo==5){
                chart = Pie3DChart(Titulo,(ArrayList)datos.get(0),labels);
            }else if (tipo==6){
                dataset = createDataset(datos,labels);
                chart = Bar3DChart( dataset,Titulo,X,valores);
            }else{
                System.out.println("no existe ese tipo de grafica");
            }
            // Wraps the chart in a Swing panel with a preferred size of 500 by 270 pixels.
            new ChartPanel(chart).setPreferredSize( new Dimension( 500, 270 ) );

    }

    //barras
    private  JFreeChart BarChart            (CategoryDataset dataset,String Titulo, String X, String Y)
    {
         JFreeChart chart = ChartFactory.createBarChart(
            Titulo,  // chart title
            X,               // domain axis label
            Y,                  // range axis label
            dataset,                  // data
            orientacion,     // orientation
            true,                     // include legend
            true,                     // tooltips?
            false                     // URLs?
        );
        chart.setBackgroundPaint(Color.white);

        CategoryPlot plot = chart.getCategoryPlot();
        // Draws the bars at half opacity over the light grey background.
        plot.setForegroundAlpha(0.5f);
        plot.setBackgroundPaint(Color.lightGray);

        BarRenderer renderer = (BarRenderer)plot.getRenderer();
        renderer.setDrawBarOutline(false);
        renderer.setBaseItemLabelFont(new Font("ARIAL", Font.PLAIN, 8));
        // Both ends of the gradient are blue at the same point, so the first series is filled
        // plain blue. Later series keep the renderer's default colours.
        GradientPaint gp0 = new GradientPaint(
            0.0f, 0.0f, Color.blue,
            0.0f, 0.0f, Color.blue
        );
        renderer.setSeriesPaint(0, gp0);


        return chart;
    }
    //lineas
    private  JFreeChart LineChart            ( CategoryDataset dataset,String Titulo, String X, String Y)
{

    JFreeChart chart = ChartFactory.createLineChart(
            Titulo,  // chart title
            X,               // domain axis label
            Y,                  // range axis label
            dataset,                  // data
            orientacion,    // orientation
            true,                     // include legend
            true,                     // tooltips?
            false                     // URLs?
        );
        chart.setBackgroundPaint(Color.white);

			// get a reference to the plot for further customisation...
        CategoryPlot plot = chart.getCategoryPlot();
        plot.setForegroundAlpha(0.6f);
        plot.setBackgroundPaint(Color.lightGray);
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
        // The cast relies on ChartFactory giving a line chart a LineAndShapeRenderer. Drawing both
        // lines and shapes puts a marker on each data point, joined by the line.
        LineAndShapeRenderer renderer =(LineAndShapeRenderer)plot.getRenderer();
        renderer.setDrawLines(true);
        renderer.setDrawShapes(true);
        GradientPaint gp0 = new GradientPaint(
            0.0f, 0.0f, Color.blue,
            0.0f, 0.0f, Color.blue
        );
        // Same plain blue as the bar chart, applied only to series 0.
        renderer.setSeriesPaint(0, gp0);
        renderer.setBaseItemLabelFont(new Font("ARIAL", Font.PLAIN, 8));

        return chart;
    }

     private  JFreeChart AreaChart            (CategoryDataset dataset,String Titulo, String X, String Y)
{

JFreeChart chart = ChartFactory.createAreaChart(
            Titulo,  // chart title
            X,               // domain axis label
            Y,                  // range axis label
            dataset,                  // data
            orientacion,     // orientation
            true,                     // include legend
            true,                     // tooltips?
            false                     // URLs?
        );
		chart.setBackgroundPaint(Color.white);

			// get a reference to the plot for further customisation...
		CategoryPlot plot = chart.getCategoryPlot();
		plot.setForegroundAlpha(0.5f);
		plot.setBackgroundPaint(Color.lightGray);
		// Area charts turn gridlines on explicitly in both directions, painted white over the grey
		// background.
		plot.setDomainGridlinesVisible(true);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.white);

		AreaRenderer renderer = (AreaRenderer)plot.getRenderer();
		GradientPaint gp0 = new GradientPaint(
			0.0f, 0.0f, Color.blue,
			0.0f, 0.0f, Color.blue
		);
		renderer.setBaseItemLabelFont(new Font("ARIAL", Font.PLAIN, 8));
		renderer.setSeriesPaint(0, gp0);

		return chart;
}
     //pie
    private  JFreeChart PieChart            (String Titulo, ArrayList valores,ArrayList nombres)
{
    int size=0;
    // When the value and name lists differ in length, only the shorter length is used, so trailing
    // entries of the longer list are dropped.
    if (valores.size()!=nombres.size()){
       System.out.println("los datos tienen diferentes tamaño, se dejan de tamaño del menor");
       if (valores.size()<nombres.size())
           size=valores.size();
       else size=nombres.size();
    }else size=nombres.size();
    DefaultPieDataset data = new DefaultPieDataset();
    // Starts at 1 because index 0 holds the series name in valores and the axis title in nombres.
    for(int i=1;i<size;i++){
      String nombre="N/A";
      if (nombres.get(i)!=null)
         nombre=nombres.get(i).toString();
      // Values that are neither Integer nor Double, null included, count as 1.
      double cant=1;
      if (valores.get(i) instanceof Integer)
       cant=((Integer)valores.get(i)).doubleValue();
      else if (valores.get(i) instanceof Double)
       cant=((Double)valores.get(i)).doubleValue();
      // A name seen before has its value added to the existing slice, so names ["X","a","a"] with
      // values ["s",2,3] give one slice a = 5. A null from getValue is taken as a first
      // occurrence.
      Number n=data.getValue(nombre);
      if (n==null)
       data.setValue( nombre,cant);
      else data.setValue( nombre,cant+n.doubleValue());
    }
    JFreeChart chart = ChartFactory.createPieChart(
            Titulo,  // chart title
            data,                // data
            true,               // include legend
            true,
            false
        );
		
		PiePlot plot = (PiePlot) chart.getPlot();
		plot.setNoDataMessage("No data available");
		// Non-circular lets the pie stretch into an ellipse to fit the plot area.
		plot.setCircular(false);
		plot.setLabelLinkPaint(Color.red);
		plot.setLabelGap(0.02);
		return chart;
}

/**
 * Repeats the slice building of PieChart, so any change to how slices are summed has to be made in
 * both.
 */
private  JFreeChart Pie3DChart          (String Titulo, ArrayList valores,ArrayList nombres)
{
    int size=0;
    if (valores.size()!=nombres.size()){
       System.out.println("los datos tienen diferentes tamaño, se dejan de tamaño del menor");
       if (valores.size()<nombres.size())
           size=valores.size();
       else size=nombres.size();
    }else size=nombres.size();

    DefaultPieDataset data = new DefaultPieDataset();
    for(int i=1;i<size;i++){
      String nombre="N/A";
      if (nombres.get(i)!=null)
         nombre=nombres.get(i).toString();
      double cant=1;
      if (valores.get(i) instanceof Integer)
       cant=((Integer)valores.get(i)).doubleValue();
      else if (valores.get(i) instanceof Double)
       cant=((Double)valores.get(i)).doubleValue();
      Number n=data.getValue(nombre);
      if (n==null)
       data.setValue( nombre,cant);
      else data.setValue( nombre,cant+n.doubleValue());
    }
    JFreeChart chart = ChartFactory.createPieChart3D(
            Titulo,  // chart title
            data,                // data
            true,               // include legend
            true,
            false
        );

		PiePlot3D plot = (PiePlot3D) chart.getPlot();
		// Starts the first slice at 290 degrees and draws the slices half transparent.
		plot.setStartAngle(290);
		plot.setForegroundAlpha(0.5f);
		plot.setNoDataMessage("No data to display");
		return chart;
}

private  JFreeChart Bar3DChart            (CategoryDataset dataset,String Titulo, String X, String Y)
{
    JFreeChart chart = ChartFactory.createBarChart3D(
            Titulo,  // chart title
            X,               // domain axis label
            Y,                  // range axis label
            dataset,                  // data
            orientacion,    // orientation
            true,                     // include legend
            true,                     // tooltips?
            false                     // URLs?
        );

			// get a reference to the plot for further customisation...
        CategoryPlot plot = chart.getCategoryPlot();
        // Unlike BarChart, no background or series colour is set here. The chart keeps the factory
        // defaults apart from the outline and the label font.
        BarRenderer3D renderer =(BarRenderer3D)plot.getRenderer();
        renderer.setDrawBarOutline(false);
        renderer.setBaseItemLabelFont(new Font("ARIAL", Font.PLAIN, 8));
        return chart;
}

/**Cada serie es un ArrayList cuyo primer elemento es el nombre de la serie; el resto se asocia
 * a las etiquetas en la misma posicion, sumando los valores de etiquetas repetidas*/
private CategoryDataset createDataset(ArrayList datos,ArrayList labels)
{
   DefaultCategoryDataset data = new DefaultCategoryDataset();
   // Each element of datos is one series list. A later series with the same name as an earlier one
   // adds into the same row instead of forming a new one.
   for(int i=0;i<datos.size();i++){
      ArrayList serie = (ArrayList)datos.get(i);
      int size=0;
      // Each series is cut to the shorter of its own length and the length of labels,
      // independently of the other series.
      if (serie.size()!=labels.size()){
         System.out.println("los datos tienen diferentes tamaño, se dejan de tamaño del menor");
         if (serie.size()<labels.size())
           size=serie.size();
        else size=labels.size();
      }else size=labels.size();
      // The series name has to be a String, since it is cast directly.
      String nombreSerie = (String)serie.get(0);
      for(int fila=1;fila<size;fila++){
          String nombre="N/A";
          if (labels.get(fila)!=null)
             nombre=labels.get(fila).toString();
          double cant=1;
          if (serie.get(fila) instanceof Integer)
           cant=((Integer)serie.get(fila)).doubleValue();
          else if (serie.get(fila) instanceof Double)
           cant=((Double)serie.get(fila)).doubleValue();
          // Labels ["X","a","b","a"] and series ["s",2,3,4.5] give a = 2 + 4.5 = 6.5 and b = 3. A
          // null from getValue is taken as a first occurrence.
          Number n=data.getValue(nombreSerie,nombre);
          if (n==null)
            data.addValue(cant,nombreSerie, nombre);
          else data.addValue(cant+n.doubleValue(),nombreSerie, nombre);
      }
           
   }
   return data;
}
  /**
   * Builds a vertical line chart of one series named hola with values i*i+1 for i from 0 to 5,
   * that is 1, 2, 5, 10, 17 and 26, against labels 0 to 5.
   */
  public static void main(String[] args){
       ArrayList contenedor = new ArrayList();
       ArrayList ar=new ArrayList();
       ar.add("hola");
       for(int i=0;i<6;i++){
          ar.add(new Double(i*i+1));
       }
       contenedor.add(ar);
       ArrayList labels= new ArrayList();
       labels.add(0,"X");
       for(int i=0;i<6;i++){
          labels.add(new Integer(i));
       }
       new Grafica("Grafica",labels,contenedor,2,1);
   }
}
