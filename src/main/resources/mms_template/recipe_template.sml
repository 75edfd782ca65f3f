<smil>
  <head>
    <layout>
      <root-layout width="176" height="208"/>
      <region id="Image" left="0" top="0" width="176" height="88" fit="meet"/>
      <region id="Text" left="0" top="88" width="176" height="120" fit="scroll"/>
    </layout>
  </head>
  <body>
    <par dur="8000ms">
      <img src="recipe_image.jpg" region="Image"/>
      <text src="recipe_general.txt" region="Text"/>
    </par>
    <par dur="8000ms">
      <text src="recipe_ingredients.txt" region="Text"/>
    </par>
    <par dur="8000ms">
      <text src="recipe_prep_method.txt" region="Text"/>
    </par>
    <par dur="8000ms">
      <text src="recipe_nutritional.txt" region="Text"/>
    </par>
  </body>
</smil>
